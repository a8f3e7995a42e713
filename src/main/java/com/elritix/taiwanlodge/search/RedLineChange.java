package com.elritix.taiwanlodge.search;

/** A panel with an indicator line: which tab it marks and how many tabs there are. */
public interface RedLineChange {
    void setSelection(int offset);

    void setCount(int count);
}
