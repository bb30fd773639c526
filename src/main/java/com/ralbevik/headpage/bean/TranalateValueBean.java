package com.ralbevik.headpage.bean;

import java.util.ArrayList;

/**
 * A panel's translateValue answer: the option names ("opt") and the chosen positions ("p"),
 * handed back to the page that opened it.
 */
public class TranalateValueBean {
    private ArrayList<String> opt;
    private ArrayList<Integer> p;

    public ArrayList<String> getOpt() {
        return opt;
    }

    public ArrayList<Integer> getP() {
        return p;
    }
}
