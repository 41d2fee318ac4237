package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;

/**
 * Description text shown in MAX_LINES lines; when it is longer, a toggle below it expands and
 * collapses the full text.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 4;
	private TextView desc;
	private ImageView op;
	private boolean expanded;
	/** Set by setDesc; the line count is only known after the next layout. */
	private boolean checkLines;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.collapsible_textview, this);
		desc = (TextView) findViewById(R.id.desc_tv);
		op = (ImageView) findViewById(R.id.desc_op_iv);
		op.setOnClickListener(this);
	}

	public void setDesc(CharSequence text, TextView.BufferType type) {
		desc.setText(text, type);
		desc.setMaxLines(Integer.MAX_VALUE);
		expanded = true;
		checkLines = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (checkLines) {
			checkLines = false;
			final boolean longer = desc.getLineCount() > MAX_LINES;
			// Views are changed after this layout pass, not during it.
			post(new Runnable() {
				@Override
				public void run() {
					if (longer) {
						op.setVisibility(VISIBLE);
						setExpanded(false);
					} else {
						op.setVisibility(GONE);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		setExpanded(!expanded);
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		desc.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
		op.setImageResource(expanded ? R.drawable.gamexiangqing_textview_shouqi : R.drawable.gamexiangqing_textview_xiala);
		op.setContentDescription(getResources().getString(expanded ? R.string.desc_shrinkup : R.string.desc_spread));
	}
}
