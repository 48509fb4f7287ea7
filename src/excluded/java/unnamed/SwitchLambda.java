/*
 * Packs many unrelated no-argument callbacks into one class. Each instance holds a target object
 * and an opcode, and invoke switches on the opcode, casts the target to the type that branch
 * expects and runs that branch's work. Branches range from small actions, such as cancelling a
 * job, marking layout nodes dirty or entering a values store, through value reads and Android
 * lookups, to building file-system roots. Those roots come from a class loader's directories and
 * from the central directory of each jar found through its manifests. Both fields are final and
 * set only in the constructor, so an instance runs the same branch on the same target every time
 * it is invoked.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.appset.AppSet;
import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * The opcode picks the branch. A target whose runtime type does not match the cast in that branch
 * fails with ClassCastException when invoke runs, not at construction.
 */
public final class SwitchLambda extends Lambda implements Function0 {
    /**
     * The receiver of the chosen branch. It is stored without checks, so a null or mistyped object
     * only surfaces at invoke time.
     */
    public final Object target$;
    public SwitchLambda(Object target$, int opcode) {
        // Passes 0 to the superclass constructor, matching invoke, which takes no arguments.
        super(0);
        this.opcode = opcode;
        this.target$ = target$;
    }

    @Override
    public final Object invoke() {
        try {
            // Values 0 to 28 have their own case; every other int, negatives included, falls to
            // default.
            switch (opcode) {
                case 0:
                    // Cancels the job held by the task, passing null as the second argument, then
                    // yields Unit.
                    JobControl.cancel(((CancellableTask) target$).job, null);
                    return Unit.INSTANCE;
                case 1:
                    // No work: this opcode only yields Unit.
                    return Unit.INSTANCE;
                case 2: {
                    ExitTransitionState transitionState = (ExitTransitionState) target$;
                    // True only when both the transition's current state and the target state's
                    // value are PostExit; if either is anything else, the result is false.
                    return transitionState.transition.getCurrentState() == EnterExitState.PostExit
                            && transitionState.targetState.getValue() == EnterExitState.PostExit;
                }
                case 3:
                    // Delegates to the wrapped function and returns whatever it returns, null
                    // included.
                    return ((Function0) target$).invoke();
                case 4:
                    // Returns the target itself after the cast, so a wrong type fails here with
                    // ClassCastException.
                    return (ValueSnapshot) target$;
                case 5: {
                    ViewSizeSource sizeSource = (ViewSizeSource) target$;
                    // Compares two zero packed sizes. The size derivation below runs only when
                    // this check succeeds; otherwise a zero pixel size is reported.
                    boolean unspecified = PackedSizes.isEqual(0L, 0L);
                    View view = sizeSource.view;
                    if (unspecified) {
                        Context context = view.getContext();
                        // context stays as the view's own context for the configuration fallback,
                        // while context2 walks toward the host.
                        Context context2 = context;
                        // Walk the wrapper chain up to the hosting Activity, InputMethodService or Application
                        while (true) {
                            // An Activity, InputMethodService or Application stops the walk with
                            // that context; a non-wrapper context, or a wrapper with a null base,
                            // ends it with null. For example, a ContextThemeWrapper around an
                            // Activity takes one step and stops on the Activity.
                            if (context2 instanceof ContextWrapper) {
                                if (!(context2 instanceof Activity) && !(context2 instanceof InputMethodService) && !(context2 instanceof Application)) {
                                    ContextWrapper contextWrapper = (ContextWrapper) context2;
                                    if (contextWrapper.getBaseContext() != null) {
                                        context2 = contextWrapper.getBaseContext();
                                    } else {
                                        context2 = null;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                context2 = null;
                                break;
                            }
                        }
                        // Non-null here means the loop stopped on one of the three host types,
                        // each a ContextWrapper, so the cast below cannot fail.
                        if (context2 != null) {
                            MetricsConfig config = MetricsDefaults.defaults;
                            ContextWrapper contextWrapper2 = (ContextWrapper) context2;
                            int i = Build.VERSION.SDK_INT;
                            // The calculator is picked by SDK level: one for 34 and up, one for 30
                            // to 33, and Analytics.instance below 30. The chosen one computes
                            // window bounds for the host with config.options.
                            WindowBoundsInfo metrics = (i >= 34 ? Api34MetricsCalculator.instance : i >= 30 ? Api30MetricsCalculator.instance : Analytics.instance).compute(contextWrapper2, config.options);
                            // Width in the high 32 bits, height in the low 32 bits
                            long pixelSize = (long) metrics.getBounds().width() << 32 | metrics.getBounds().height() & 0xffffffffL;
                            // The pixel pair is turned into a float size, then into dp with the
                            // host's density, so the px and dp forms describe the same bounds.
                            long dpSize = DensityProvider.from(context2).pxToDp(SizeConversions.toFloatSize(pixelSize));
                            return new ScreenSizeInfo(pixelSize, dpSize);
                        }
                        // Fallback when no host was found: the configuration's dp width and height
                        // are the source, and the pixel size is derived from them.
                        Configuration configuration = context.getResources().getConfiguration();
                        ScreenDensity density = DensityProvider.from(context);
                        long dpSize = DpSizes.of(configuration.screenWidthDp, configuration.screenHeightDp);
                        long pxSize = density.dpToPx(dpSize);
                        // dpToPx yields two float bit patterns packed into 32-bit halves. Each
                        // half is turned back into a float and truncated to int before repacking,
                        // so 1080.6 px becomes 1080.
                        long pixelSize = (long) (int) Float.intBitsToFloat((int) (pxSize >> 32)) << 32
                                | (int) Float.intBitsToFloat((int) (pxSize & 0xffffffffL)) & 0xffffffffL;
                        return new ScreenSizeInfo(pixelSize, dpSize);
                    }
                    // When the check at the top fails, the dp size is whatever zero pixels convert
                    // to, paired with a zero pixel size.
                    long dpSize = DensityProvider.from(view.getContext()).pxToDp(SizeConversions.toFloatSize(0L));
                    return new ScreenSizeInfo(0L, dpSize);
                }
                case 6:
                    // Builds a new IndexedFunction for the owner with index 1 on every call; no
                    // instance is reused.
                    return new IndexedFunction((FunctionOwner) target$, 1);
                case 7:
                    // The removal runs under ComposeRegistry.lock, so it is serialised with other
                    // code holding that lock. The key is the absolute path, so a relative File and
                    // its absolute form remove the same entry.
                    synchronized (ComposeRegistry.lock) {
                        ComposeRegistry.entries.remove(((File) target$).getAbsolutePath());
                    }
                    return Unit.INSTANCE;
                case 8:
                    ((RefreshableNode) target$).refresh();
                    return Unit.INSTANCE;
                case 9: {
                    // Looks up the input method service by its string name through the host view's
                    // context.
                    Object systemService = ((View) ((InputViewHost) target$).view).getContext().getSystemService("input_method");
                    // getClass serves as a null check: a null service throws NullPointerException
                    // here instead of being returned.
                    systemService.getClass();
                    return (InputMethodManager) systemService;
                }
                case 10: {
                    NodeLayoutDelegate delegate = ((LayoutTreeNode) target$).delegate;
                    // The measure delegate's child flag is set unconditionally, while the
                    // lookahead delegate can be null and is flagged only when present.
                    delegate.measureDelegate.childDirty = true;
                    LookaheadMeasureDelegate lookahead = delegate.lookaheadDelegate;
                    if (lookahead != null) {
                        lookahead.childDirty = true;
                    }
                    return Unit.INSTANCE;
                }
                case 11: {
                    SlotEntry slotEntry = (SlotEntry) target$;
                    // Only an active entry is invalidated; a deactivated one, or one with no
                    // composition, is left alone.
                    if (!((Boolean) slotEntry.deactivated.getValue()).booleanValue()) {
                        CompositionRef composition = slotEntry.composition;
                        if (composition != null) {
                            composition.invalidateAll();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    // Reads the store from the installer's reference; a released store is skipped
                    // entirely.
                    ValuesStore store = (ValuesStore) ((StoreInstaller) target$).storeRef.value;
                    if (!store.released) {
                        if (store.entered) {
                            // A second entry is reported through StateErrors.raise before onEnter
                            // would run again.
                            StateErrors.raise("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?");
                        }
                        store.onEnter();
                        // The flag is set after onEnter, so if onEnter throws, entered stays false
                        // and a later call tries again.
                        store.entered = true;
                    }
                    return Unit.INSTANCE;
                }
                case 13:
                    ((DisposableResource) target$).dispose();
                    return Unit.INSTANCE;
                case 14:
                    return ((StateOwner) target$).value;
                case 15:
                    return ((DraggableNode) target$).currentValue();
                case 16: {
                    PopupHost popupHost = (PopupHost) target$;
                    NodeCoordinates coordinates = PopupHost.parentCoordinates(popupHost);
                    // Ready only when the parent coordinates exist and are attached and the popup
                    // content size is known; if any one is missing, the result is false.
                    return coordinates != null && coordinates.isAttached() && popupHost.getPopupContentSize_bOM6tXw() != null;
                }
                case 17: {
                    // Asks the supplier for the file, then checks its extension before returning
                    // the absolute form.
                    File file = (File) ((FileSupplier) target$).invoke();
                    String name = file.getName();
                    // getClass acts as a null check on the name.
                    name.getClass();
                    File absoluteFile;
                    // The extension is the text after the last dot. For example,
                    // settings.preferences_pb gives preferences_pb and passes, while settings.pb
                    // is rejected.
                    if (StringUtils.substringAfterLast('.', name, "").equals("preferences_pb")) {
                        absoluteFile = file.getAbsoluteFile();
                    } else {
                        // The file and the two strings make up the error message. If raise
                        // returns, the branch yields null rather than a file.
                        ArgumentErrors.raise(file, " does not match required extension for Preferences file: preferences_pb",
                                "File extension for file: ");
                        absoluteFile = null;
                    }
                    return absoluteFile;
                }
                case 18: {
                    PositionDispatcher dispatcher = (PositionDispatcher) target$;
                    // The pending request is cleared before dispatch, so a new request recorded
                    // while dispatching is not wiped by this call.
                    dispatcher.pendingRequest = null;
                    // The trace section brackets the dispatch and is ended in finally, even when
                    // dispatch throws.
                    Trace.beginSection("OnPositionedDispatch");
                    try {
                        dispatcher.dispatch();
                        return Unit.INSTANCE;
                    } finally {
                        Trace.endSection();
                    }
                }
                case 19: {
                    ClasspathFileSystem classpathFileSystem = (ClasspathFileSystem) target$;
                    ClassLoader classLoader = classpathFileSystem.classLoader;
                    FileSystemAccess systemFileSystem = classpathFileSystem.systemFileSystem;
                    // An empty resource name lists the roots the class loader exposes. Only file:
                    // URLs become directory roots; any other protocol is dropped here.
                    Enumeration<URL> resources = classLoader.getResources("");
                    resources.getClass();
                    ArrayList resourceUrls = Collections.list(resources);
                    resourceUrls.getClass();
                    ArrayList arrayList = new ArrayList();
                    int resourceCount = resourceUrls.size();
                    int resourceIndex = 0;
                    while (resourceIndex < resourceCount) {
                        Object element = resourceUrls.get(resourceIndex);
                        resourceIndex++;
                        URL url = (URL) element;
                        url.getClass();
                        RootEntry directoryRoot;
                        if (!Checks.areEqual(url.getProtocol(), "file")) {
                            directoryRoot = null;
                        } else {
                            String separator = FilePath.SEPARATOR;
                            // The URL goes through its URI to a File, then to a FilePath opened on
                            // the system file system.
                            FilePath directoryPath = FilePaths.fromFile(new File(url.toURI()));
                            directoryRoot = new RootEntry(systemFileSystem, directoryPath);
                        }
                        if (directoryRoot != null) {
                            arrayList.add(directoryRoot);
                        }
                    }
                    // Manifest URLs reveal jars. A jar holding a manifest yields a URL such as
                    // jar:file:/app/lib.jar!/META-INF/MANIFEST.MF.
                    Enumeration<URL> resources2 = classLoader.getResources("META-INF/MANIFEST.MF");
                    resources2.getClass();
                    ArrayList manifestUrls = Collections.list(resources2);
                    manifestUrls.getClass();
                    ArrayList arrayList2 = new ArrayList();
                    int manifestCount = manifestUrls.size();
                    int manifestIndex = 0;
                    while (manifestIndex < manifestCount) {
                        Object element = manifestUrls.get(manifestIndex);
                        manifestIndex++;
                        URL url2 = (URL) element;
                        url2.getClass();
                        String url3 = url2.toString();
                        url3.getClass();
                        int separatorIndex;
                        RootEntry jarRoot;
                        // Only jar:file: URLs with a '!' are used. The substring from 4 up to the
                        // '!' drops the jar: prefix, so the example gives file:/app/lib.jar.
                        if (StringPrefixes.startsWith(url3, "jar:file:", false) && (separatorIndex = StringUtils.indexOf("!", url3, 6)) != -1) {
                            String separator = FilePath.SEPARATOR;
                            FilePath jarPath = FilePaths.fromFile(new File(URI.create(url3.substring(4, separatorIndex))));
                            // The jar is opened read-only, and the handle is closed on both the
                            // success and the failure paths below.
                            ReadHandle handle = systemFileSystem.openReadOnly(jarPath);
                            ArchiveFileSystem archive;
                            found: {
                                try {
                                    long fileSize = handle.size();
                                    // 22 bytes is the smallest end of central directory record, so
                                    // a shorter file is rejected as not a zip.
                                    long scanOffset = fileSize - 22L;
                                    if (scanOffset < 0L) {
                                        throw new IOException("not a zip: size=" + handle.size());
                                    }
                                    // The search stops at the file size minus 65558, or at 0. For
                                    // example, a 100-byte file is scanned from offset 78 down to
                                    // 0, while a large file checks 65537 offsets.
                                    long stopOffset = Math.max(fileSize - 65558L, 0L);
                                    // Scan backwards for the end of central directory record
                                    do {
                                        // Each candidate offset gets a fresh reader, which is
                                        // closed in the finally below whether or not the signature
                                        // matches.
                                        HandleSource eocdSource = handle.sourceAt(scanOffset);
                                        ByteReader eocdReader = new ByteReader(eocdSource);
                                        notFound: {
                                            int commentLength;
                                            CentralDirectoryEnd directoryEnd;
                                            try {
                                                // A signature mismatch leaves the label, and the
                                                // loop moves one byte back.
                                                if (eocdReader.readIntLe() != 101010256) {
                                                    break notFound;
                                                }
                                                int diskNumber = eocdReader.readShortLe() & 0xffff;
                                                int directoryDisk = eocdReader.readShortLe() & 0xffff;
                                                long entryCount = eocdReader.readShortLe() & 0xffff;
                                                // Both disk numbers must be zero and the two entry
                                                // counts equal; anything else is treated as a
                                                // spanned archive and fails.
                                                if (entryCount != (eocdReader.readShortLe() & 0xffff) || diskNumber != 0 || directoryDisk != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                // Skips the 4-byte central directory size; only the
                                                // offset is needed.
                                                eocdReader.skip(4L);
                                                // The offset is read as an unsigned 32-bit value, so
                                                // values at or above 2^31 stay positive.
                                                long directoryOffset = eocdReader.readIntLe() & 0xffffffffL;
                                                commentLength = eocdReader.readShortLe() & 0xffff;
                                                directoryEnd = new CentralDirectoryEnd(entryCount, directoryOffset, commentLength);
                                                // Reading the comment consumes it; its text is not
                                                // kept.
                                                eocdReader.readUtf8(commentLength);
                                            } finally {
                                                eocdReader.close();
                                            }
                                            // A zip64 locator, if present, sits just before the record
                                            long locatorOffset = scanOffset - 20L;
                                            // Only a record starting more than 20 bytes into the
                                            // file can have a locator before it.
                                            if (locatorOffset > 0L) {
                                                HandleSource locatorSource = handle.sourceAt(locatorOffset);
                                                ByteReader locatorReader = new ByteReader(locatorSource);
                                                Throwable locatorError;
                                                locatorDone: {
                                                    try {
                                                        // Without the locator signature, the 32-bit values
                                                        // stay in use; with it, the zip64 record replaces
                                                        // them.
                                                        if (locatorReader.readIntLe() == 117853008) {
                                                            int diskWithRecord = locatorReader.readIntLe();
                                                            long recordOffset = locatorReader.readLongLe();
                                                            // The locator must report one disk in total and the
                                                            // record on disk 0.
                                                            if (locatorReader.readIntLe() != 1 || diskWithRecord != 0) {
                                                                throw new IOException("unsupported zip: spanned");
                                                            }
                                                            HandleSource recordSource = handle.sourceAt(recordOffset);
                                                            ByteReader recordReader = new ByteReader(recordSource);
                                                            Throwable recordError;
                                                            recordDone: {
                                                                CentralDirectoryEnd zip64End;
                                                                try {
                                                                    int signature = recordReader.readIntLe();
                                                                    // A locator pointing at anything but a zip64 record
                                                                    // fails, with both signatures shown in hex.
                                                                    if (signature != 101075792) {
                                                                        throw new IOException("bad zip: expected "
                                                                                + ZipFormat.toHex(101075792) + " but was "
                                                                                + ZipFormat.toHex(signature));
                                                                    }
                                                                    // Skips the record's 8-byte size and its two version
                                                                    // fields.
                                                                    recordReader.skip(12L);
                                                                    int diskNumber = recordReader.readIntLe();
                                                                    int directoryDisk = recordReader.readIntLe();
                                                                    long entryCount = recordReader.readLongLe();
                                                                    if (entryCount != recordReader.readLongLe() || diskNumber != 0 || directoryDisk != 0) {
                                                                        throw new IOException("unsupported zip: spanned");
                                                                    }
                                                                    // Skips the 64-bit central directory size.
                                                                    recordReader.skip(8L);
                                                                    long directoryOffset = recordReader.readLongLe();
                                                                    // The 64-bit count and offset replace the 32-bit
                                                                    // ones, keeping the comment length from the first
                                                                    // record.
                                                                    zip64End = new CentralDirectoryEnd(entryCount, directoryOffset, commentLength);
                                                                } catch (Throwable error) {
                                                                    recordError = error;
                                                                    try {
                                                                        recordReader.close();
                                                                        break recordDone;
                                                                    } catch (Throwable closeError) {
                                                                        ThrowableUtils.addSuppressed(recordError, closeError);
                                                                        break recordDone;
                                                                    }
                                                                }
                                                                try {
                                                                    recordReader.close();
                                                                    recordError = null;
                                                                } catch (Throwable error) {
                                                                    recordError = error;
                                                                }
                                                                directoryEnd = zip64End;
                                                            }
                                                            if (recordError != null) {
                                                                throw recordError;
                                                            }
                                                        }
                                                    } catch (Throwable error) {
                                                        locatorError = error;
                                                        try {
                                                            locatorReader.close();
                                                        } catch (Throwable closeError) {
                                                            ThrowableUtils.addSuppressed(locatorError, closeError);
                                                        }
                                                        break locatorDone;
                                                    }
                                                    try {
                                                        locatorReader.close();
                                                        locatorError = null;
                                                    } catch (Throwable error) {
                                                        locatorError = error;
                                                    }
                                                }
                                                if (locatorError != null) {
                                                    throw locatorError;
                                                }
                                            }
                                            ArrayList entries = new ArrayList();
                                            // Entries are read from the central directory offset,
                                            // one per counted entry.
                                            HandleSource directorySource = handle.sourceAt(directoryEnd.directoryOffset);
                                            ByteReader directoryReader = new ByteReader(directorySource);
                                            Throwable directoryError;
                                            entriesRead: {
                                                Throwable readError;
                                                readFailed: {
                                                    long entryIndex;
                                                    long entryCount;
                                                    try {
                                                        entryCount = directoryEnd.entryCount;
                                                        entryIndex = 0L;
                                                    } catch (Throwable error) {
                                                        readError = error;
                                                        break readFailed;
                                                    }
                                                    while (true) {
                                                        allRead: {
                                                            ArchiveEntry entry;
                                                            try {
                                                                if (entryIndex >= entryCount) {
                                                                    break allRead;
                                                                }
                                                                entry = ZipFormat.readEntry(directoryReader);
                                                            } catch (Throwable error) {
                                                                readError = error;
                                                                break;
                                                            }
                                                            try {
                                                                // Each entry's local header must lie before the
                                                                // central directory; an entry that does not fails
                                                                // the whole jar.
                                                                if (entry.headerOffset >= directoryEnd.directoryOffset) {
                                                                    throw new IOException("bad zip: local file header offset >= central directory offset");
                                                                }
                                                                FilePath root = ClasspathFileSystem.ROOT;
                                                                // Only entries that ResourcePaths.isKept accepts are
                                                                // collected; the others are still counted but
                                                                // dropped.
                                                                if (ResourcePaths.isKept(entry.path)) {
                                                                    entries.add(entry);
                                                                }
                                                                entryIndex += 1L;
                                                                continue;
                                                            } catch (Throwable error) {
                                                                readError = error;
                                                                break;
                                                            }
                                                        }
                                                        try {
                                                            directoryReader.close();
                                                            directoryError = null;
                                                            break entriesRead;
                                                        } catch (Throwable error) {
                                                            directoryError = error;
                                                            break entriesRead;
                                                        }
                                                    }
                                                }
                                                // A read error takes precedence over a close error,
                                                // which is added to it as suppressed.
                                                directoryError = readError;
                                                try {
                                                    directoryReader.close();
                                                } catch (Throwable closeError) {
                                                    ThrowableUtils.addSuppressed(directoryError, closeError);
                                                }
                                            }
                                            if (directoryError != null) {
                                                throw directoryError;
                                            }
                                            // The kept entries are indexed into a LinkedHashMap
                                            // that backs the archive file system.
                                            LinkedHashMap entryMap = ZipFormat.buildIndex(entries);
                                            archive = new ArchiveFileSystem(jarPath, systemFileSystem, entryMap);
                                            break found;
                                        }
                                        // No usable record at this offset: step one byte back and
                                        // try again.
                                        scanOffset += -1L;
                                    } while (scanOffset >= stopOffset);
                                    // Reached only after every offset down to stopOffset failed
                                    // the signature check.
                                    throw new IOException("not a zip: end of central directory signature not found");
                                } catch (Throwable error) {
                                    Throwable failure = error;
                                    // On any failure the handle is closed, any close error is
                                    // added as suppressed and the first error is rethrown, so one
                                    // bad jar ends the whole listing with that error.
                                    if (handle != null) {
                                        try {
                                            handle.close();
                                        } catch (Throwable closeError) {
                                            ThrowableUtils.addSuppressed(failure, closeError);
                                        }
                                    }
                                    throw failure;
                                }
                            }
                            try {
                                // On success the handle is closed, and an error from closing it is
                                // ignored.
                                handle.close();
                            } catch (Throwable error) {}
                            FilePath root = ClasspathFileSystem.ROOT;
                            // Each jar contributes the archive's root path as its entry.
                            jarRoot = new RootEntry(archive, root);
                        } else {
                            jarRoot = null;
                        }
                        if (jarRoot != null) {
                            arrayList2.add(jarRoot);
                        }
                    }
                    // Jar roots are passed first and directory roots second.
                    return ListExtensions.plus(arrayList2, arrayList);
                }
                case 20: {
                    SubcompositionState state = ((SubcompositionScope) target$).getState();
                    LayoutTreeNode root = state.root;
                    // Compares the root's current child count with the count the state holds; when
                    // they are equal, nothing is flagged or remeasured.
                    int childCount = ((ChildVector) ((ChildList) root.getChildList()).vector).size;
                    if (state.knownChildCount != childCount) {
                        SlotMap slotMap = state.slots;
                        Object[] values = slotMap.values;
                        long[] metadata = slotMap.metadata;
                        // Each metadata long holds eight one-byte slot markers. lastGroup indexes
                        // the final group to scan, and a negative value means there are no groups.
                        int lastGroup = metadata.length - 2;
                        // Flag every occupied slot of the map
                        if (lastGroup >= 0) {
                            int group = 0;
                            while (true) {
                                long word = metadata[group];
                                // A group whose masked word equals the constant is skipped without
                                // checking its bytes.
                                if ((((~word) << 7) & word & (-9187201950435737472L)) != -9187201950435737472L) {
                                    // Gives 8 for every group before lastGroup and 7 for lastGroup
                                    // itself. Before lastGroup, group - lastGroup is negative, so
                                    // its complement is non-negative and the shift yields 0; at
                                    // lastGroup the complement of 0 is -1 and the shift yields 1.
                                    int slotsInGroup = 8 - ((~(group - lastGroup)) >>> 31);
                                    for (int slot = 0; slot < slotsInGroup; slot++) {
                                        // The low byte is this slot's marker, and values below 128
                                        // are flagged. The slot's value sits at group * 8 + slot;
                                        // for example, group 2 slot 3 is values[19].
                                        if ((word & 255) < 128) {
                                            ((SlotEntry) values[(group << 3) + slot]).needsUpdate = true;
                                        }
                                        word >>= 8;
                                    }
                                    // Fewer than eight slots means lastGroup was just scanned, so
                                    // the walk ends.
                                    if (slotsInGroup != 8) {
                                        break;
                                    }
                                }
                                if (group == lastGroup) {
                                    break;
                                }
                                group++;
                            }
                        }
                        // A root with a lookahead root gets a lookahead remeasure and other roots
                        // a plain one; either is requested only if not already pending.
                        if (root.lookaheadRoot != null) {
                            if (!root.delegate.lookaheadPending) {
                                LayoutTreeNode.requestLookaheadRemeasure(root, false, 7);
                            }
                        } else if (!root.isMeasurePending()) {
                            LayoutTreeNode.requestRemeasure(root, false, 7);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 21:
                    // The false argument tells BaseInputConnection that the view is not a full
                    // editor.
                    return new BaseInputConnection(((InputConnectionHost) target$).view, false);
                case 22: {
                    RefreshSignal signal = (RefreshSignal) target$;
                    Unit unit = Unit.INSTANCE;
                    // Writes Unit into the signal's state and returns that same Unit.
                    signal.state.setValue(unit);
                    return unit;
                }
                case 23:
                    ((Function0) ((CallbackHolder) target$).callback).invoke();
                    return Unit.INSTANCE;
                case 24: {
                    ads_mobile_sdk.c21 httpClientConfig = (ads_mobile_sdk.c21) target$;
                    ConfigSnapshot snapshot = httpClientConfig.d.a();
                    // True when the snapshot's extras set force_use_cronet, or when the call on
                    // the a member with the enabled key and a FALSE default yields true. It is
                    // false otherwise, including when the snapshot is null and the key yields
                    // false.
                    if (!(snapshot != null && ((Bundle) snapshot.extras).getBoolean("force_use_cronet")) && !((Boolean) httpClientConfig.a.a("gads:use_cronet_for_http_client:enabled", Boolean.FALSE, ads_mobile_sdk.fo.a)).booleanValue()) {
                        return false;
                    }
                    return true;
                }
                case 25:
                    // Returns the Boolean obtained for the startup key, with FALSE as the default.
                    return (Boolean) ((ads_mobile_sdk.ep3) target$).e.a("gads:startup_webview_during_initialization:enabled", Boolean.FALSE, ads_mobile_sdk.fo.a);
                case 26: {
                    ads_mobile_sdk.fo flagSource = ads_mobile_sdk.fo.a;
                    ads_mobile_sdk.p30 cronetProvider = (ads_mobile_sdk.p30) target$;
                    ads_mobile_sdk.mi0 tierManager = cronetProvider.g;
                    ads_mobile_sdk.ov flags = cronetProvider.b;
                    // Takes one of two paths depending on whether g is set; wherever b is checked,
                    // a null b counts as enabled.
                    if (tierManager == null) {
                        // With g unset, the result is true when b is null or its fallback key
                        // yields true, and Boolean.FALSE otherwise.
                        if (flags == null || ((Boolean) flags.a("gads:use_cronet_fallback_provider_for_offline_client:enabled", Boolean.TRUE, flagSource)).booleanValue()) {
                            return true;
                        }
                    } else {
                        // With g set, g.b() runs first when b is null or the init key yields true.
                        if (flags == null || ((Boolean) flags.a("gads:initialize_device_tier_manager_in_cronet_provider:enabled", Boolean.TRUE, flagSource)).booleanValue()) {
                            tierManager.b();
                        }
                        // The threshold defaults to qr0.B, which is also used as is when b is
                        // null.
                        int memoryThreshold = flags != null
                                ? ((Number) flags.a("gads:cronet_fallback_device_memory_threshold", Integer.valueOf(ads_mobile_sdk.qr0.B), ads_mobile_sdk.fo.a$11)).intValue()
                                : ads_mobile_sdk.qr0.B;
                        // Compares the number read through g's b field with the threshold; for
                        // example, 2 against 3 gives true and 4 against 3 gives false.
                        return ((ads_mobile_sdk.wh0) tierManager.b.get()).getNumber() <= memoryThreshold;
                    }
                    return Boolean.FALSE;
                }
                case 27:
                    // Passes the target's a field to AppSet.getClient and returns that client.
                    return AppSet.getClient(((ads_mobile_sdk.ki) target$).a);
                case 28: {
                    ads_mobile_sdk.sy0 gmaWebViewContainer = ((ads_mobile_sdk.ks0) target$).G;
                    if (gmaWebViewContainer != null) {
                        return gmaWebViewContainer.a;
                    }
                    // A missing container is reported by name; the throw null after it ends the
                    // branch even if that call returns.
                    Checks.throwUninitialized("gmaWebViewContainer");
                    throw null;
                }
                default: {
                    // Any other opcode builds a deep link service from the target's a field;
                    // getClass turns a null result into NullPointerException.
                    DeepLinkService create = HsdpDeepLinkServiceFactory.create(((ads_mobile_sdk.s01) target$).a);
                    create.getClass();
                    return create;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including a ClassCastException from a wrong target type, leaves
            // invoke as it was thrown. rethrow never returns, so this throw only satisfies the
            // compiler.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged while the compiler
        // treats it as unchecked.
        throw (T) thrown;
    }
    /**
     * Selects the branch in invoke; it is fixed at construction.
     */
    public final int opcode;
}
