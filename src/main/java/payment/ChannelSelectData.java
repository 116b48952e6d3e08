package payment;

/** The pay channel chosen in the pre-pay cashier, handed to the pay SDK's front verify. */
public class ChannelSelectData {
    public String channelType;
    public String sessionTransInfo;
    public String channelTransInfo;
    public String planTransInfo;
    public String currentChannelCode;
    public String currentChannelId;
    public String supportSplit;
}
