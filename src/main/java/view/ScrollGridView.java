/*
 * Measures like a plain GridView until setExpanded(true). After that, every measure pass replaces
 * the height spec with AT_MOST the largest size, so the grid reports its full content height.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures tall enough to show every row, for use inside a
 * scrolling parent.
 */
public class ScrollGridView extends GridView {
  private boolean expanded;

  public ScrollGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setExpanded(boolean expanded) {
    // Takes effect at the next measure pass; it does not request a layout itself.
    this.expanded = expanded;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (expanded) {
      // the largest height a measure spec holds, so that no row is cut off
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
