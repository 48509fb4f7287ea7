/*
 * Each method builds one StatsEvent with a fixed atom id, writes its arguments as fields in a set
 * order, inserts fixed filler values at certain positions, and sends the event through
 * StatsLog.write. Fields are positional, so the order of the write calls, not the parameter names,
 * decides what each value means to the reader of the atom.
 */
package unnamed;

// Writes raw atoms to the stats log.
public abstract class StatsAtomLogger {
    /**
     * Writes 14 fields: the time as a long, then the 13 ints in parameter order.
     */
    public static void logAtom762(long eventTimeMillis, int samplesInBucket, int minValue,
                                  int maxValue, int threadPoolSize, int kernelTimeMicrosAvg, int kernelTimeMicrosErrBound, int userTimeMicrosAvg, int userTimeMicrosErrBound,
                                  int cpuFreqKhz, int cpuFreqKhzErrBound
            , int eventType, int activeThreadCount, int activeSampleCount) {
        android.util.StatsEvent.Builder builder = android.util.StatsEvent.newBuilder();
        // The id is set before any field is written, and the field layout below belongs to this id
        // only.
        builder.setAtomId(762);
        builder.writeLong(eventTimeMillis);
        builder.writeInt(samplesInBucket);
        builder.writeInt(minValue);
        builder.writeInt(maxValue);
        builder.writeInt(threadPoolSize);
        builder.writeInt(kernelTimeMicrosAvg);
        builder.writeInt(kernelTimeMicrosErrBound);
        builder.writeInt(userTimeMicrosAvg);
        builder.writeInt(userTimeMicrosErrBound);
        builder.writeInt(cpuFreqKhz);
        builder.writeInt(cpuFreqKhzErrBound);
        builder.writeInt(eventType);
        builder.writeInt(activeThreadCount);
        builder.writeInt(activeSampleCount);
        // A builder annotation applies to the field written just before it, here
        // activeSampleCount, so it must stay after that write.
        builder.addBooleanAnnotation((byte) 1, true);
        // The pooled-buffer request comes before build, so the event is encoded into a pooled
        // buffer.
        builder.usePooledBuffer();
        android.util.StatsLog.write(builder.build());
    }

    /**
     * Writes 32 fields from 22 parameters. The other 10 are fixed: two false booleans, two -1
     * longs after primaryCellDbmRsrp, two 0 ints and four trailing -1 longs.
     */
    public static void logAtom704(long startTimeMillis, int appId, int downloadStage,
                                  int totalFileBytes, int filesOkCount, int filesRemainCount, long bytesDownloaded, int networkType
            , int phoneRat, int wifiRssi, int cellRssi, int primaryCellDbmRsrp,
                                  int failureCodeNetworkType, int failureHttpCode, int machineType
            , int abi, int failureCause, int interval,
                                  int apkErrorCode, int phoneLat, String currentDynamicConfig
            , int currentDynamicConfigVersion) {
        android.util.StatsEvent.Builder builder = android.util.StatsEvent.newBuilder();
        builder.setAtomId(704);
        builder.writeLong(startTimeMillis);
        builder.writeInt(appId);
        builder.writeInt(downloadStage);
        builder.writeInt(totalFileBytes);
        builder.writeInt(filesOkCount);
        builder.writeInt(filesRemainCount);
        builder.writeLong(bytesDownloaded);
        builder.writeInt(networkType);
        builder.writeInt(phoneRat);
        // These constant fields hold the positions of later arguments; dropping one would shift
        // every following value into the wrong field.
        builder.writeBoolean(false);
        builder.writeBoolean(false);
        builder.writeInt(wifiRssi);
        builder.writeInt(cellRssi);
        builder.writeInt(primaryCellDbmRsrp);
        builder.writeLong(-1);
        builder.writeLong(-1);
        builder.writeInt(failureCodeNetworkType);
        builder.writeInt(failureHttpCode);
        builder.writeInt(machineType);
        builder.writeInt(abi);
        builder.writeInt(failureCause);
        // Placed between fields, this annotation belongs to failureCause, the last field written
        // before it, not to the zeros after it.
        builder.addBooleanAnnotation((byte) 1, true);
        builder.writeInt(0);
        builder.writeInt(0);
        builder.writeInt(interval);
        builder.writeInt(apkErrorCode);
        builder.writeInt(phoneLat);
        builder.writeString(currentDynamicConfig);
        builder.writeInt(currentDynamicConfigVersion);
        // Four constant -1 longs close the atom after the config version.
        builder.writeLong(-1);
        builder.writeLong(-1);
        builder.writeLong(-1);
        builder.writeLong(-1);
        builder.usePooledBuffer();
        android.util.StatsLog.write(builder.build());
    }

    /**
     * Writes 37 fields from 36 parameters. The one fixed value is a 0 int between fallbackCount
     * and trailerCount, and trailerCount is written as a string.
     */
    public static void logAtom703(long startTimeMillis, int uid, int appId, int downloadStage, int
            totalBytes, int downloadedBytes, boolean tooManyFragmentsCount, boolean isNetworkType
            , int networkType,
                                  boolean onInitialScheduleUpdateBuckets, boolean onReschedule, boolean fallbackCount,
                                  String trailerCount, int chunkSizeBuckets, int httpz4xx, int httpz5xx, int rangeOverlapPkgname,
                                  int cpuCount, int durationBuckets, int maxActiveBuckets, int md5, int infoMd5, int flags, int
            sslCount, int connectionErrorAttempts,
                                  int readErrorAttempts, int connectionBuckets, int readsBuckets, int proxyCount, int
            networkTypeE, int networkTypeF,
                                  int networkTypeG, int mwuFileCount, int pendingCount, long bytesDownloadedS, int filesCountS) {
        android.util.StatsEvent.Builder builder = android.util.StatsEvent.newBuilder();
        builder.setAtomId(703);
        builder.writeLong(startTimeMillis);
        builder.writeInt(uid);
        builder.writeInt(appId);
        builder.writeInt(downloadStage);
        builder.writeInt(totalBytes);
        builder.writeInt(downloadedBytes);
        // The five boolean parameters are written with writeBoolean, two before networkType and
        // three after it.
        builder.writeBoolean(tooManyFragmentsCount);
        builder.writeBoolean(isNetworkType);
        builder.writeInt(networkType);
        builder.writeBoolean(onInitialScheduleUpdateBuckets);
        builder.writeBoolean(onReschedule);
        builder.writeBoolean(fallbackCount);
        builder.writeInt(0);
        builder.writeString(trailerCount);
        builder.writeInt(chunkSizeBuckets);
        builder.writeInt(httpz4xx);
        builder.writeInt(httpz5xx);
        builder.writeInt(rangeOverlapPkgname);
        builder.writeInt(cpuCount);
        builder.writeInt(durationBuckets);
        builder.writeInt(maxActiveBuckets);
        builder.writeInt(md5);
        builder.writeInt(infoMd5);
        builder.writeInt(flags);
        builder.writeInt(sslCount);
        builder.writeInt(connectionErrorAttempts);
        builder.writeInt(readErrorAttempts);
        builder.writeInt(connectionBuckets);
        builder.writeInt(readsBuckets);
        builder.writeInt(proxyCount);
        builder.writeInt(networkTypeE);
        builder.writeInt(networkTypeF);
        builder.writeInt(networkTypeG);
        builder.writeInt(mwuFileCount);
        builder.writeInt(pendingCount);
        builder.writeLong(bytesDownloadedS);
        builder.writeInt(filesCountS);
        // This annotation attaches to filesCountS, the final field.
        builder.addBooleanAnnotation((byte) 1, true);
        builder.usePooledBuffer();
        android.util.StatsLog.write(builder.build());
    }
}
