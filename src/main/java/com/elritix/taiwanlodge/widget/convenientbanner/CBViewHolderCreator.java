package com.elritix.taiwanlodge.widget.convenientbanner;

/** Makes a new page holder for each banner page. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
