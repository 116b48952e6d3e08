package com.jd.lib.ttt.page.model;

import com.jd.lib.ttt.frame.model.PageEntity;

public class TTTPageEntity extends PageEntity {
}
