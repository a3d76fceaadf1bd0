// Stand-in for the Bigkoo AlertView library: a button was pressed (position -1 = the cancel button,
// then destructive buttons from 0, then the other buttons).
package com.bigkoo.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
