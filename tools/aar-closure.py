#!/usr/bin/env python3
"""Flatten the dependency graph of Android libraries (AARs and jars) into a
fixed list for Maven.

Why: androidx / Compose POMs are written for Gradle.  Read by Maven they
(1) pin exact versions with ranges like [2.8.7,2.8.7] that conflict with each
other, (2) name AAR-only artifacts without <type>aar</type> (Maven then asks
for a .jar that does not exist), and (3) route Kotlin-multiplatform "root"
artifacts (e.g. androidx.compose.ui:ui) to their real Android artifact
(ui-android) only through Gradle module metadata, leaving a metadata .jar.

This tool resolves the graph the way Gradle would (highest version wins,
KMP roots replaced by their -android / -jvm artifact), reading POMs from the
local Maven repository and fetching missing ones with
`mvn dependency:get -Dtransitive=false` (the ordinary client).

Usage:
  aar-closure.py [--bom g:a:v ...] [--align group:version ...] [--pin g:a:v ...]
                 --main g:a:v ... [--test g:a:v ...]
  --bom    versions listed by a BOM count as requests (Gradle platform())
  --align  group[:artifactPrefix]:version -- every artifact of that group (whose name starts
           with artifactPrefix) is raised to at least that version
  --pin    exactly this version, whatever is requested
Prints two XML fragments (<dependency> lists with wildcard exclusions), one
for the main closure and one for the extra test-only closure; with
--write main-pom test-pom it puts them between the <!-- BEGIN GENERATED -->
and <!-- END GENERATED --> markers of those two POMs instead.
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET

M2 = os.environ.get("M2_REPO", os.path.expanduser("~/.m2/repository"))
NS = {"m": "http://maven.apache.org/POM/4.0.0"}
SKIP = {  # metadata-only or never wanted on an Android class path
    "org.jetbrains.kotlin:kotlin-stdlib-common",
    "org.jetbrains.kotlin:kotlin-test-common",
    "org.jetbrains.kotlin:kotlin-test-annotations-common",
}


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        m = re.match(r"^(\d+)$", p)
        if m:
            out.append((2, int(p), ""))
        else:
            q = re.match(r"^([a-zA-Z]+)(\d*)$", p)
            if q:
                rank = {"dev": -1, "alpha": 0, "a": 0, "beta": 1, "b": 1, "rc": 2, "cr": 2}.get(q.group(1).lower(), 1)
                out.append((rank - 10, int(q.group(2) or 0), q.group(1)))
            else:
                out.append((0, 0, p))
    return out


def vmax(a, b):
    if a is None:
        return b
    return a if vkey(a) >= vkey(b) else b


def clean_version(v):
    v = v.strip()
    if v.startswith("[") or v.startswith("("):
        inner = v[1:-1]
        lo, _, hi = inner.partition(",")
        return (lo or hi).strip()
    return v


def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")


def fetch(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    if not os.path.exists(p):
        raise Missing(f"{g}:{a}:{v}")
    return p


class Missing(Exception):
    pass


_cache = {}


def load(g, a, v):
    """Return (packaging, props, managed, deps) of a POM, following parents."""
    k = (g, a, v)
    if k in _cache:
        return _cache[k]
    root = ET.parse(fetch(g, a, v)).getroot()
    t = lambda e, n: (e.findtext(f"m:{n}", namespaces=NS) or e.findtext(n) or "").strip()
    props, managed = {}, {}
    par = root.find("m:parent", NS)
    if par is not None:
        _, pprops, pmanaged, _ = load(t(par, "groupId"), t(par, "artifactId"), t(par, "version"))
        props.update(pprops)
        managed.update(pmanaged)
    props.update({"project.version": v, "version": v, "project.groupId": g})
    pe = root.find("m:properties", NS)
    if pe is not None:
        for c in pe:
            props[c.tag.split("}")[-1]] = (c.text or "").strip()

    def interp(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    dm = root.find("m:dependencyManagement/m:dependencies", NS)
    if dm is not None:
        for d in dm.findall("m:dependency", NS):
            dg, da, dv = interp(t(d, "groupId")), interp(t(d, "artifactId")), interp(t(d, "version"))
            if t(d, "scope") == "import" and t(d, "type") == "pom":
                managed.update(load(dg, da, clean_version(dv))[2])
            else:
                managed[(dg, da)] = dv
    deps = []
    de = root.find("m:dependencies", NS)
    if de is not None:
        for d in de.findall("m:dependency", NS):
            scope = t(d, "scope") or "compile"
            if scope not in ("compile", "runtime") or t(d, "optional") == "true":
                continue
            dg, da = interp(t(d, "groupId")), interp(t(d, "artifactId"))
            dv = interp(t(d, "version")) or managed.get((dg, da), "")
            if not dv:
                raise SystemExit(f"no version for {dg}:{da} in {g}:{a}:{v}")
            deps.append((dg, da, clean_version(interp(dv))))
    packaging = interp(t(root, "packaging") or "jar")
    res = (packaging, props, managed, deps)
    _cache[k] = res
    return res


def resolve(roots, pins, boms=(), aligns=()):
    """Gradle-like: highest requested version of each g:a wins; iterate to a fixpoint.
    A BOM (like Gradle's platform()) adds its versions as requests for the artifacts it lists."""
    floor = {}
    for b in boms:
        g, a, v = b.split(":")
        for ga, mv in load(g, a, v)[2].items():
            floor[ga] = clean_version(mv)
    aligns = [x.split(":") for x in aligns]  # group[:artifactPrefix]:version, like Gradle's same-group constraints

    def align_floor(g, a, dv):
        v = dv
        for al in aligns:
            if al[0] == g and (len(al) == 2 or a.startswith(al[1])):
                v = vmax(v, al[-1])
        return v
    chosen = {}
    for c in roots:
        g, a, v = c.split(":")
        chosen[(g, a)] = vmax(chosen.get((g, a)), v)
    for p in pins:
        g, a, v = p.split(":")
        chosen[(g, a)] = v
    pinned = {tuple(p.split(":")[:2]) for p in pins}
    while True:
        seen, changed, order, missing = set(), False, [], set()
        stack = [tuple(c.split(":")[:2]) for c in roots]
        while stack:
            ga = stack.pop()
            if ga in seen or ":".join(ga) in SKIP:
                continue
            seen.add(ga)
            order.append(ga)
            try:
                deps = load(ga[0], ga[1], chosen[ga])[3]
            except Missing:
                missing.add((ga, chosen[ga]))
                continue
            for dg, da, dv in deps:
                dga = (dg, da)
                if ":".join(dga) in SKIP:
                    continue
                nv = chosen.get(dga) if dga in pinned else vmax(vmax(vmax(chosen.get(dga), dv), floor.get(dga, dv)), align_floor(dg, da, dv))
                if nv != chosen.get(dga):
                    chosen[dga] = nv
                    changed = True
                stack.append(dga)
        if not changed:
            break
    if missing:
        raise SystemExit("not served (pick other versions or --pin): " + ", ".join(f"{g}:{a}:{v}" for (g, a), v in sorted(missing)))
    result = []
    for ga in sorted(seen):
        v = chosen[ga]
        packaging, _, _, deps = load(ga[0], ga[1], v)
        if packaging == "pom":
            continue
        # Kotlin-multiplatform root: its real classes live in <a>-android or <a>-jvm
        if any(dg == ga[0] and da in (ga[1] + "-android", ga[1] + "-jvm") for dg, da, _ in deps):
            continue
        result.append((ga[0], ga[1], v, "aar" if packaging == "aar" else "jar"))
    return result


def xml(entries, scope=None):
    out = []
    for g, a, v, typ in entries:
        s = f"<scope>{scope}</scope>" if scope else ""
        ty = "<type>aar</type>" if typ == "aar" else ""
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{s}"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    return "\n".join(out)


def main(argv):
    mode, main_roots, test_roots, pins, boms, aligns, poms = None, [], [], [], [], [], []
    for x in argv:
        if x in ("--main", "--test", "--pin", "--bom", "--align", "--write"):
            mode = x
        elif mode == "--main":
            main_roots.append(x)
        elif mode == "--test":
            test_roots.append(x)
        elif mode == "--pin":
            pins.append(x)
        elif mode == "--bom":
            boms.append(x)
        elif mode == "--align":
            aligns.append(x)
        elif mode == "--write":
            poms.append(x)
    both = resolve(main_roots + test_roots, pins, boms, aligns)
    main_set = {(g, a) for g, a, _, _ in resolve(main_roots, pins, boms, aligns)}
    mains = [e for e in both if (e[0], e[1]) in main_set]
    tests = [e for e in both if (e[0], e[1]) not in main_set]
    blocks = [
        "    <!-- main closure: %d artifacts (%d aar) -->\n" % (len(mains), sum(1 for e in mains if e[3] == "aar")) + xml(mains),
        "    <!-- test-only closure: %d artifacts (%d aar) -->\n" % (len(tests), sum(1 for e in tests if e[3] == "aar")) + xml(tests),
    ]
    if not poms:
        print("\n".join(blocks))
    for pom, block in zip(poms, blocks):  # replace what lies between the markers
        text = open(pom).read()
        a, b = "<!-- BEGIN GENERATED -->", "<!-- END GENERATED -->"
        i, j = text.index(a) + len(a), text.index(b)
        open(pom, "w").write(text[:i] + "\n" + block + "\n    " + text[j:])
        print(f"wrote {pom}")


if __name__ == "__main__":
    main(sys.argv[1:])
