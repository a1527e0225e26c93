package app.buffer;

/**
 * One row of table filedownload.
 */
public class DownloadInfo {
	public String	url;
	public String	path;
	/** 文件总长度 */
	public long		total;
	/** 已下载长度 */
	public long		downloaded;
}
