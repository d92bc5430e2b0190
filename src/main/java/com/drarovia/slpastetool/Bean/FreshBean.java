package com.drarovia.slpastetool.Bean;

/**
 * EventBus event: the clipboard history table changed, so screens showing it reload the rows.
 * PasteBeanSqlUtil posts it after every write.
 */
public class FreshBean {
}
