package com.jd.lib.ttt.frame.model;

/** The head (top bar) data of a multi-page; its kinds extend it. */
public class BaseHeadEntity {
    private final TransferParams transferParams = new TransferParams();

    /** The page's report data handed down to the head. */
    public TransferParams getTransferParams() {
        return transferParams;
    }
}
