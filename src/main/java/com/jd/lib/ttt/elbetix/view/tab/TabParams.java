package com.jd.lib.ttt.elbetix.view.tab;

public class TabParams {
}
