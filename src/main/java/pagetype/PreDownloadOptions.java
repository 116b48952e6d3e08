package pagetype;

/**
 * Options a pre-download protocol hands back from getStats(); PreDownloadManager only checks
 * whether a protocol returns one.
 */
public class PreDownloadOptions {
}
