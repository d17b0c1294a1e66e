package com.melneren.econnect.act.espo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Ranking graph of the ranking screen: seven month columns, each with a point at the month's
 * rating (0 to 100, top is best) labelled with its ranking, joined by a line.
 */
public class EspoRankingGraph extends View {

	/** Column (0 to 6) to {rating (Integer) : ranking (String)}; an empty map is a month without data. */
	private Map columns = new HashMap();

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EspoRankingGraph(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.rgb(0x66, 0xBB, 0x6A));
		linePaint.setStrokeWidth(2 * density);
		pointPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Clears the graph until drawRanking gives it new data. */
	public void updateGraph() {
		columns = new HashMap();
		invalidate();
	}

	/** Shows the given columns. */
	public void drawRanking(Map ranking) {
		columns = ranking;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float top = 16 * density;
		float bottom = getHeight() - 8 * density;
		float step = getWidth() / 7f;
		float lastX = -1;
		float lastY = -1;
		for (int i = 0; i < 7; i++) {
			Map column = (Map) columns.get(new Integer(i));
			if (column == null || column.isEmpty()) {
				lastX = -1;
				continue;
			}
			Iterator it = column.entrySet().iterator();
			Map.Entry entry = (Map.Entry) it.next();
			Integer rating = (Integer) entry.getKey();
			if (rating == null) {
				lastX = -1;
				continue;
			}
			float x = step * i + step / 2;
			float y = bottom - (bottom - top) * rating.intValue() / 100f;
			if (lastX >= 0) {
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			canvas.drawCircle(x, y, 4 * density, pointPaint);
			if (entry.getValue() != null) {
				canvas.drawText(String.valueOf(entry.getValue()), x, y - 6 * density, textPaint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
