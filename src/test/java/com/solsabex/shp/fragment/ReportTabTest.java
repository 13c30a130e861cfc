/*
 * Robolectric tests of the report tab's line chart, read as the first child of report_layout, with
 * its first line's points and bottom-axis labels checked. The first test sends real requests to
 * AppHost.portal for a chosen device in each of four ranges, holding the portal store's lock to
 * keep a request in flight. The second feeds hand-built replies straight into
 * ReportFragmentLoadHandler to check how readings are placed in 24 time slots. The third checks
 * the point label text for each indicator.
 */
package com.solsabex.shp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.my.LoginActivity;
import com.solsabex.stubs.DeviceRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {
	/**
	 * The loop clicks these in this order, so charts.get(i) holds the readings for RANGES[i] and
	 * the chart is left on report_btn_minute2 afterwards.
	 */
	private static final int[] RANGES = {R.id.report_btn_day, R.id.report_btn_hour, R.id.report_btn_minute1, R.id.report_btn_minute2};

	private static LineChartView chart(AppHost host) {
		return (LineChartView) ((ViewGroup) host.view(R.id.report_layout)).getChildAt(0);
	}

	private static List<PointValue> points(AppHost host) {
		return chart(host).getLineChartData().getLines().get(0).getValues();
	}

	private static String label(AppHost host, int i) {
		return new String(chart(host).getLineChartData().getAxisXBottom().getValues().get(i).getLabelAsChars());
	}

	private static List<Float> ys(AppHost host) {
		List<Float> ys = new ArrayList<Float>();
		for (PointValue p : points(host)) {
			ys.add(p.getY());
		}
		return ys;
	}

	/**
	 * True only for a full 24-point line with no zero reading. Empty slots are 0, so this serves
	 * as the sign that a real reply has been drawn.
	 */
	private static boolean allNonZero(List<PointValue> values) {
		for (PointValue p : values) {
			if (p.getY() == 0) {
				return false;
			}
		}
		return values.size() == 24;
	}

	/**
	 * The smallest y distance from point i to either neighbour, which needs 1 <= i <= size-2. For
	 * example, ys 10, 40, 25 at i=1 give min(30, 15) = 15.
	 */
	private static float gap(List<PointValue> ps, int i) {
		float y = ps.get(i).getY();
		return Math.min(Math.abs(y - ps.get(i - 1).getY()), Math.abs(y - ps.get(i + 1).getY()));
	}

	@Test
	public void chosenDeviceGivesTwentyFourPointsPerRangeAndATapShowsTheLabel() throws Exception {
		AppHost.startStandIns();
		DeviceRoutes.addTerminal(AppHost.portal, "report1", "AC:CF:23:00:11:22", "客厅", "1");
		DeviceRoutes.addTerminal(AppHost.portal, "report1", "AC:CF:23:00:11:33", "卧室", "2");
		AppHost host = AppHost.loggedIn("report1", "pw123456");
		ReportFragment f = AppSession.getInstance().getMainActivity().getReportFragment();
		// Waits for the device tab to hold both terminals before the report tab is opened.
		assertTrue(host.until(5000, () -> AppSession.getInstance().getMainActivity().getDeviceFragment().getTerminals().size() == 2));
		host.click(R.id.fragment_report);
		host.pump(100);
		Spinner spinner = (Spinner) host.view(R.id.report_device);
		// Two terminals give three spinner entries, so selections 1 and 2 pick the two devices.
		assertEquals(3, spinner.getCount());
		spinner.setSelection(1);
		assertTrue(host.until(5000, () -> !f.loading && allNonZero(points(host))));
		List<List<Float>> charts = new ArrayList<List<Float>>();
		for (int range : RANGES) {
			// the portal holds its lock, so the report stays in flight: the loading image shows, clicks do nothing
			synchronized (AppHost.portal.store) {
				host.click(range);
				assertTrue(host.until(3000, () -> f.loading));
				assertEquals(View.VISIBLE, host.view(R.id.task_loading_bg).getVisibility());
				// The click goes to a range other than the one being loaded, so it would change
				// the chart if it were handled. Together with the VOC click, the checks after the
				// block show that both were ignored.
				host.click(range == R.id.report_btn_day ? R.id.report_btn_hour : R.id.report_btn_day);
				host.click(R.id.report_btn_voc);
				host.pump(50);
			}
			assertTrue(host.until(5000, () -> !f.loading && allNonZero(points(host))));
			assertEquals(View.GONE, host.view(R.id.task_loading_bg).getVisibility());
			charts.add(ys(host));
		}
		// same device, other periods: other readings; the chart is still PM2.5 (the VOC click was ignored)
		assertNotEquals(charts.get(0), charts.get(1));
		assertEquals("10分钟报表", chart(host).getLineChartData().getAxisXBottom().getName());
		assertTrue(chart(host).getLineChartData().getAxisYLeft().getName().startsWith("PM2.5"));

		// the point farthest in value from both neighbours, so the tap can hit no other
		List<PointValue> ps = points(host);
		// The search runs from the second point to the one before last, so gap always has two
		// neighbours.
		int best = 1;
		for (int i = 1; i < ps.size() - 1; i++) {
			if (gap(ps, i) > gap(ps, best)) {
				best = i;
			}
		}
		PointValue p = ps.get(best);
		LineChartView cv = chart(host);
		// computeRawX and computeRawY turn chart values into pixel positions in the view, so the
		// touch lands on the chosen point.
		float x = cv.getChartComputator().computeRawX(p.getX()), y = cv.getChartComputator().computeRawY(p.getY());
		long t = SystemClock.uptimeMillis();
		// A press and release at the same spot 50 ms apart. The toast checked below is the
		// fragment's response to it.
		cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.pump(50);
		assertEquals(f.formatPointLabel(p), ShadowToast.getTextOfLatestToast());
		// getY is a float, so the value is printed with a decimal part, such as 80.0.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PM2.5=" + p.getY() + "μg/m3 "));

		// the other device: other readings for the same period
		spinner.setSelection(2);
		// Compared with charts.get(3), the first device's readings for the same last range, so the
		// second device must produce different values.
		assertTrue(host.until(5000, () -> !f.loading && allNonZero(points(host)) && !ys(host).equals(charts.get(3))));
	}

	/** The report tab with no device chosen, so buttons only pick the indicator and the range. */
	private static AppHost reportTab() throws Exception {
		// Starting without a session leaves the report with no device chosen. The login screen
		// that opens is closed.
		AppHost host = AppHost.launch();
		assertTrue(host.until(6000, () -> host.activity() instanceof LoginActivity));
		host.activity().finish();
		host.pump(100);
		host.click(R.id.fragment_report);
		host.pump(50);
		return host;
	}

	/** Feeds a portal reply (msg = base time, obj.rows = PM2.5 readings as time=value) to the report. */
	private static void reply(AppHost host, int range, String base, String... rows) throws Exception {
		// The range is clicked first so the reply is laid out for it. onSuccess gets success true,
		// msg as the base time and obj with total and rows, and onFinish follows it.
		host.click(range);
		host.pump(20);
		JSONArray list = new JSONArray();
		for (String r : rows) {
			// Each row splits at '=' into the createdatetime and the quality value.
			String[] kv = r.split("=");
			list.put(new JSONObject().put("createdatetime", kv[0]).put("quality", kv[1]));
		}
		ReportFragmentLoadHandler h = new ReportFragmentLoadHandler(AppSession.getInstance().getMainActivity().getReportFragment());
		h.onSuccess(new JSONObject().put("success", true).put("msg", base)
				.put("obj", new JSONObject().put("total", list.length()).put("rows", list)));
		h.onFinish();
		host.pump(50);
	}

	@Test
	public void eachRangeHasTwentyFourSlotsBeforeTheBaseTimeAndMissingReadingsStayZero() throws Exception {
		AppHost host = reportTab();
		// day: slots 24 days .. 1 day before the base, labels MM-dd; the base day itself is not shown
		reply(host, R.id.report_btn_day, "2015-03-02 00:00:00", "2015-02-06 00:00:00=30", "2015-03-01 00:00:00=40", "2015-03-02 00:00:00=50");
		List<PointValue> v = points(host);
		assertEquals(24, v.size());
		assertEquals("02-06", label(host, 0));
		assertEquals("03-01", label(host, 23));
		assertEquals(30f, v.get(0).getY(), 0);
		assertEquals(40f, v.get(23).getY(), 0);
		assertEquals(0f, v.get(1).getY(), 0);
		// hour: labels dd日HH时; a reading whose time is not exactly a slot's is left out
		reply(host, R.id.report_btn_hour, "2015-03-02 14:00:00", "2015-03-01 14:00:00=30", "2015-03-02 13:00:01=40");
		v = points(host);
		assertEquals("01日14时", label(host, 0));
		assertEquals("02日13时", label(host, 23));
		assertEquals(30f, v.get(0).getY(), 0);
		assertEquals(0f, v.get(23).getY(), 0);
		// 30 minutes: 12 hours back, labels HH:mm
		reply(host, R.id.report_btn_minute1, "2015-03-02 14:30:00", "2015-03-02 02:30:00=30", "2015-03-02 14:00:00=40");
		v = points(host);
		assertEquals("02:30", label(host, 0));
		assertEquals("14:00", label(host, 23));
		assertEquals(30f, v.get(0).getY(), 0);
		assertEquals(40f, v.get(23).getY(), 0);
		// 10 minutes: base and readings cut to their 10-minute mark; an empty slot keeps its time label
		reply(host, R.id.report_btn_minute2, "2015-03-02 14:37:21", "2015-03-02 10:31:00=30", "2015-03-02 14:25:59=40", "2015-03-02 14:31:00=50");
		v = points(host);
		assertEquals(24, v.size());
		assertEquals("10:31", label(host, 0)); // a slot with a reading is labelled with the reading's time
		assertEquals("11:00", label(host, 3));
		assertEquals("14:25", label(host, 23));
		assertEquals(30f, v.get(0).getY(), 0);
		assertEquals(0f, v.get(3).getY(), 0);
		assertEquals(40f, v.get(23).getY(), 0);
		assertEquals("10分钟报表", chart(host).getLineChartData().getAxisXBottom().getName());
	}

	@Test
	public void pointLabelNamesTheIndicatorValueUnitAndLevel() throws Exception {
		AppHost host = reportTab();
		ReportFragment f = AppSession.getInstance().getMainActivity().getReportFragment();
		// Each indicator button changes the name, the unit and the level word in the label. Values
		// are printed as floats, so 80 becomes 80.0.
		assertEquals("PM2.5=80.0μg/m3 一般", f.formatPointLabel(new PointValue(0, 80)));
		host.click(R.id.report_btn_voc);
		assertEquals("VOC=0.25mg/m3 良", f.formatPointLabel(new PointValue(0, 0.25f)));
		host.click(R.id.report_btn_temperature);
		assertEquals("温度=20.5℃ 舒适", f.formatPointLabel(new PointValue(0, 20.5f)));
		host.click(R.id.report_btn_humidity);
		assertEquals("湿度=75.0% 潮湿", f.formatPointLabel(new PointValue(0, 75)));
		// the marker stands in the column of the chosen label
		RadioGroup marks = (RadioGroup) host.view(R.id.report_btn_bg_group);
		View chosen = host.view(R.id.report_btn_humidity);
		assertEquals(((ViewGroup) chosen.getParent()).indexOfChild(chosen), marks.indexOfChild(marks.findViewById(marks.getCheckedRadioButtonId())));
		// The pump lets the chart switch to humidity before its axis name is read.
		host.pump(20);
		assertTrue(chart(host).getLineChartData().getAxisYLeft().getName().startsWith("湿度"));
	}
}
