package app.fido.model;

// 记录头

public final class RecordHeader {

	public byte flags;
	/**
	 * Channels are signed bytes; mask with 0xFF to get 0..255.
	 */
	public byte alpha;
	/** 颜色红色通道 */
	public byte red;
	/** 颜色绿色通道 */
	public byte green;
	/** 颜色蓝色通道 */
	public byte blue;

	public int recordWidth, recordHeight;

}
