package app.fido.command;

import app.fido.attr.Attribute;

import java.util.ArrayList;

/**
 * One command for the authenticator: code 1 discovers, 2 registers, 3 authenticates, 5 lists keys,
 * 7 deregisters. threshold is the authenticator index the command is for.
 */
public final class CommandRequest {
    public int code;
    public short threshold;
    public Object payload;
    public ArrayList<Attribute> attributes;
}
