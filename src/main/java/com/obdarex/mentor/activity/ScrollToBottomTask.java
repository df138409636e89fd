/*
 * Scrolls the detail activity's list to its last item, reaching it through the ChapterUpdateTask
 * that scheduled this task. With 10 items it scrolls to position 9.
 */
package com.obdarex.mentor.activity;

class ScrollToBottomTask implements Runnable {

    final ChapterUpdateTask owner;
    ScrollToBottomTask(ChapterUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.recyclerView.getLayoutManager().scrollToPosition(owner.activity.recyclerView.getLayoutManager().getItemCount() -1);
    }
}
