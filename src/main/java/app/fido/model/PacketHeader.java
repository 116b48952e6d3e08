package app.fido.model;

/** 数据包头 */


public final class PacketHeader
{
        /**
         * Coordinates and sizes are signed shorts, limited to -32768..32767.
         */
        public int length;
        /** 版本号 */
        public short versionMajor;
        /** 类型 */
        public byte packetType;
        /** x坐标 */
        public short x;
        /** y坐标 */
        public short y;
        /** 宽度 */
        public short width;
        /** 高度 */
        public short height;
}
