#!/bin/sh
# served-versions.sh g:a ... : print the versions that the configured Maven repository lists for
# each artifact (its maven-metadata.xml), read through the ordinary Maven client: a throw-away POM
# asks for the open range [0,) so that Maven downloads the metadata.
M2=${M2_REPO:-$HOME/.m2/repository}
T=$(mktemp -d)
for ga in "$@"; do
  g=${ga%%:*}; a=${ga#*:}
  cat > "$T/pom.xml" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>
<dependencies><dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>[0,)</version><type>pom</type>
<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency></dependencies></project>
POM
  (cd "$T" && mvn -q -B -U dependency:resolve >/dev/null 2>&1)
  f=$(ls "$M2/$(echo "$g" | tr . /)/$a"/maven-metadata-*.xml 2>/dev/null | head -1)
  printf '%s: ' "$ga"
  [ -n "$f" ] && tr -d ' \n\r\t' < "$f" | sed 's#<version>#\n#g' | sed -n 's#</version>.*##p' | tr '\n' ' '
  echo
done
rm -rf "$T"
