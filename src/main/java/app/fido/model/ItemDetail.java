package app.fido.model;

import java.util.ArrayList;

/** 物品明细 */


public final class ItemDetail
{
    public PacketHeader header;
    public String url;
    public String title;
    public String description;
    /**
     * Raw lists carry no element type, so readers must cast each element.
     */
    public ArrayList images;
    public ArrayList tags;
    public ArrayList options;
    /** 类型 */
    public byte type;
}
