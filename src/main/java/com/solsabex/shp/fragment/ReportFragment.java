/*
 * Draws a 24-point air-quality line chart for one terminal. The user picks an indicator (PM2.5,
 * VOC, temperature or humidity), a time step (day, hour, 30 minutes or 10 minutes) and a device
 * from a spinner. Views are looked up once on the first resume. Each click updates the selected
 * button ids and posts a message to the handler. queryReport clears the chart, chooses an endpoint
 * from the time step and posts the terminal id and MAC. showChart then plots the package-visible
 * reports and baseTime fields into lists that are shared with the chart's line and x axis, so
 * those lists are refilled in place rather than replaced.
 */
package com.solsabex.shp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.util.DateUtils;
import com.app.util.DebugLog;
import com.app.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.adapter.RcBaseAdapter;
import com.solsabex.shp.entity.AQReport;
import com.solsabex.shp.entity.RcBaseEntity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.ui.AirLevelMapper;
import com.solsabex.ui.data.RequestParamsFactory;
import com.solsabex.ui.data.UrlBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ReportFragment extends MyBaseFragment {

	/**
	 * doClick posts a message with what code 806 to this handler after every click.
	 */
	Handler handler = new ReportFragmentHandler(this); // 异步处理

	/**
	 * Set by initViews so that views, listeners and the chart are created only once; resetList
	 * does nothing while it is false.
	 */
	private boolean initialized = false;

	/**
	 * Holds the R.id of the chosen indicator button and starts as null; the switches unbox it, so
	 * resetList must set it before resetChart or fillChartData run.
	 */
	private Integer selectedIndicator; // 指标
	/**
	 * Holds the R.id of the chosen time button; like selectedIndicator, it must be non-null before
	 * any switch on it runs.
	 */
	private Integer selectedTimeType; // 时间类型

	private LinearLayout chartLayout; // 图表外围布局

	private TextView pm25Button; // 按钮
	private TextView vocButton;
	private TextView temperatureButton;
	private TextView humidityButton;
	private RadioGroup bgGroup;

	private LinearLayout timeLayout;
	private TextView dayButton;
	private TextView hourButton;
	private TextView minute30Button;
	private TextView minute10Button;

	private Spinner deviceSpinner;
	private RcBaseAdapter deviceAdapter;
	private List<RcBaseEntity> devices;

	private LineChartView chartView;

	/**
	 * The same list instance is handed to xAxis in initChart, so clearing or adding here changes
	 * the axis labels directly.
	 */
	private List<AxisValue> xAxisLabels; // X轴数据
	/**
	 * This is the list backing the chart's single Line; fillChartData appends exactly 24 points
	 * per call.
	 */
	private List<PointValue> pointValues; // 数据点

	private Line line;
	private Axis xAxis;
	private Axis yAxis;
	private LineChartData chartData;

	private int lineColor;
	private int labelColor;

	private LinearLayout loadingBg; // 加载动画
	private ImageView loadingImg;
	private Animation loadingAnimation;
	/**
	 * Mirrors the last value passed to setLoading.
	 */
	boolean loading = true;

	/**
	 * Input for showChart; resetChart nulls it so stale data is not plotted again.
	 */
	List<AQReport> reports;

	/**
	 * Empties the shared point and label lists, drops reports and baseTime, renames both axes, and
	 * resets the viewport. The viewport is x 0 to 7 and y 0 to 15, or 0 to 3 for VOC.
	 */
	private void resetChart() { // 重置图表
		pointValues.clear();
		xAxisLabels.clear();
		reports = null;
		baseTime = null;
		float rightMax = 15;
		switch (selectedIndicator) { // Y轴名称
		case R.id.report_btn_pm25:
			yAxis.setName("PM2.5 μg/m3");
			break;
		case R.id.report_btn_voc:
			yAxis.setName("VOC mg/m3");
			rightMax = 3;
			break;
		case R.id.report_btn_temperature:
			yAxis.setName("温度 ℃");
			break;
		case R.id.report_btn_humidity:
			yAxis.setName("湿度 %");
			break;
		default:
			break;
		}
		switch (selectedTimeType) { // X轴名称
		case R.id.report_btn_day:
			xAxis.setName("日报表");
			break;
		case R.id.report_btn_hour:
			xAxis.setName("小时报表");
			break;
		case R.id.report_btn_minute1:
			xAxis.setName("30分钟报表");
			break;
		case R.id.report_btn_minute2:
			xAxis.setName("10分钟报表");
			break;
		default:
			break;
		}
		// The Viewport arguments are left, top, right, bottom, so rightMax is the top of the y
		// range.
		Viewport port = new Viewport(0f, rightMax, 7f, 0f); // 重置视图
		chartView.setMaximumViewport(port);
		chartView.setCurrentViewport(port);
	}

	final void showChart() {
		// A null or empty list still produces 24 zero points in fillChartData, which keeps the
		// axis labels visible.
		if (reports == null || reports.size() < 1) {
			reports = new ArrayList<AQReport>();
		}
		try {
			// Cancels any running animation before the lists it draws from are refilled.
			chartView.cancelDataAnimation();
			fillChartData(reports);
			chartView.startDataAnimation(300);
		} catch (Exception e) {
			// Any failure, including a ParseException when baseTime cannot be parsed, is only
			// logged, leaving the chart as it was.
			DebugLog.logException(e);
		}
	}

	final void queryReport() { // 查询(报表)
		// Runs before the device check so old points disappear even when no query is sent.
		this.resetChart();
		String statisticURL = null;
		RcBaseEntity sel = (RcBaseEntity) deviceSpinner.getSelectedItem();
		if (sel == null || sel.getMac() == null) {
			return;
		}
		DebugLog.log("-------ReportFragment-queryReport-----MAC=" + sel.getMac() + " TerminalId=" + sel.getId());
		ReportFragmentLoadHandler loadReportHandler = new ReportFragmentLoadHandler(this);

		// The 10-minute view uses a detail endpoint instead of a report endpoint; an unknown id
		// leaves the URL null, so nothing is posted and loading stays off.
		switch (selectedTimeType) {
		case R.id.report_btn_day:
			statisticURL = "/open/aq/air-quality-report-day!open_find.action";
			break;
		case R.id.report_btn_hour:
			statisticURL = "/open/aq/air-quality-report-hour!open_find.action";
			break;
		case R.id.report_btn_minute1:
			statisticURL = "/open/aq/air-quality-report30-minute!open_find.action";
			break;
		case R.id.report_btn_minute2:
			statisticURL = "/open/aq/air-quality!open_findDetail.action";
			break;
		default:
			break;
		}
		if (statisticURL != null) {
			RequestParams params = RequestParamsFactory.createUserParams();
			params.put("terminalId", sel.getId());
			params.put("mac", sel.getMac());
			setLoading(true);
			String url = UrlBuilder.buildUrl(statisticURL);
			HttpHelper.postJsonWithParams(url, params, loadReportHandler);
		}
	}

	/**
	 * A null or unparsable string gives 0, so a plotted 0 is indistinguishable from a missing
	 * reading.
	 */
	private float parseFloatValue(String value) { // 0.0没有数据
		float fv = 0;
		try {
			fv = Float.valueOf(value);
		} catch (Exception e) {
		}
		return fv;
	}

	/**
	 * PM2.5 is read from the report's quality field; an unknown indicator id gives 0.
	 */
	private float getIndicatorValue(AQReport report) {
		switch (selectedIndicator) {
		case R.id.report_btn_pm25:
			return this.parseFloatValue(report.getQuality());
		case R.id.report_btn_voc:
			return this.parseFloatValue(report.getVoc());
		case R.id.report_btn_temperature:
			return this.parseFloatValue(report.getTemperature());
		case R.id.report_btn_humidity:
			return this.parseFloatValue(report.getHumidity());
		default:
			break;
		}
		return 0;
	}

	private void fillChartData(List<AQReport> reports) throws ParseException { // 给图表填充数据
		AQReport report;
		// Maps reports by timestamp text. With duplicates, the later report in the list wins.
		Map<String, AQReport> map = new HashMap<String, AQReport>();
		float value;
		if (selectedTimeType == R.id.report_btn_minute2) {
			for (AQReport r : reports) {
				// The first 15 characters of "yyyy-MM-dd HH:mm:ss" end at the tens digit of the
				// minute, so a time ending "14:37:25" becomes "14:30:00". Readings in the same
				// 10-minute slot collide this way. This assumes each timestamp has at least 15
				// characters.
				map.put(r.getCreatedatetime().substring(0, 15) + "0:00", r);
			}
		} else {
			for (AQReport r : reports) {
				map.put(r.getCreatedatetime(), r);
			}
		}
		// Both bounds start at 0, so the y range always includes 0; only negative values, such as
		// temperatures, move min below it.
		float max = 0, min = 0;
		Date d = DateUtils.parseDate(baseTime, "yyyy-MM-dd HH:mm:ss");

		switch (selectedTimeType) {
		case R.id.report_btn_day:
			// i runs from 0 to 23 with offset i-24, covering the 24 slots before baseTime and
			// excluding baseTime itself. A lookup only hits when the offset key has the same text
			// form as the report timestamps.
			for (int i = 0; i < 24; i++) {
				String key = DateUtils.formatDayOffset(d, i - 24);
				report = map.get(key);
				if (report != null) {
					value = getIndicatorValue(report);
				} else {
					value = 0;
				}
				pointValues.add(new PointValue(i, value));
				// For a "yyyy-MM-dd HH:mm:ss" key, characters 5 to 10 give "MM-dd".
				xAxisLabels.add(new AxisValue(i).setLabel(key.substring(5, 10))); // 日期
				if (value > max) {
					max = value;
				}
				min = value < min ? value : min;
			}
			break;
		case R.id.report_btn_hour:
			for (int i = 0; i < 24; i++) {
				String key = DateUtils.formatHourOffset(d, i - 24);
				report = map.get(key);
				if (report != null) {
					value = getIndicatorValue(report);
				} else {
					value = 0;
				}
				pointValues.add(new PointValue(i, value));
				// Characters 8 to 10 are the day and 11 to 13 the hour, for example "07日14时".
				xAxisLabels.add(new AxisValue(i).setLabel(key.substring(8, 10) + "日" + key.substring(11, 13) + "时")); // 日期+时间
				if (value > max) {
					max = value;
				}
				min = value < min ? value : min;
			}
			break;
		case R.id.report_btn_minute1:
			for (int i = 0; i < 24; i++) {
				String key = DateUtils.formatHalfHourOffset(d, i - 24);
				report = map.get(key);
				if (report != null) {
					value = getIndicatorValue(report);
				} else {
					value = 0;
				}
				pointValues.add(new PointValue(i, value));
				// Characters 11 to 16 give "HH:mm".
				xAxisLabels.add(new AxisValue(i).setLabel(key.substring(11, 16))); // 时间
				if (value > max) {
					max = value;
				}
				min = value < min ? value : min;
			}
			break;
		case R.id.report_btn_minute2:
			// baseTime itself is rewritten to its 10-minute floor, for example "…14:37:25" becomes
			// "…14:30:00", so the offset keys line up with the truncated map keys.
			baseTime = baseTime.substring(0, 15) + "0:00"; // 基时间
			d = DateUtils.parseDate(baseTime, "yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < 24; i++) {
				String key = DateUtils.formatTenMinuteOffset(d, i - 24);
				report = map.get(key);
				if (report == null) {
					// The placeholder report only carries the key so the label below can read a
					// timestamp.
					report = new AQReport();
					report.setCreatedatetime(key);
					value = 0;
				} else {
					value = getIndicatorValue(report);
				}
				pointValues.add(new PointValue(i, value));
				xAxisLabels.add(new AxisValue(i).setLabel(report.getCreatedatetime().substring(11, 16))); // 时间
				if (value > max) {
					max = value;
				}
				min = value < min ? value : min;
			}
			break;
		default:
			break;
		}

		// For VOC, a max below 1 becomes 1, and 2.3 becomes 2.4. For other indicators, 1 is added,
		// so a PM2.5 peak of 57 gives a top of 58.
		if (selectedIndicator == R.id.report_btn_voc) {
			max = max < 1 ? 1 : max + 0.1f;
		} else {
			max += 1;
		}
		// Points sit at x 0 to 23, while the viewport spans 0 to 24.
		Viewport port = new Viewport(0, max, 24, min); // 视图
		chartView.setMaximumViewport(port);
		chartView.setCurrentViewport(port);
	}

	/**
	 * Builds the text for a touched point. Any exception leaves the fallback "未知" label.
	 */
	String formatPointLabel(PointValue pv) {
		String cPointLabel = "未知";
		try {
			Float y = pv.getY();
			switch (selectedIndicator) {
			case R.id.report_btn_pm25:
				// intValue truncates, so 35.8 is passed to pm25Text as 35; the VOC case passes the
				// float unchanged.
				cPointLabel = "PM2.5=" + y + "μg/m3 " + AirLevelMapper.pm25Text(y.intValue());
				break;
			case R.id.report_btn_voc:
				cPointLabel = "VOC=" + y + "mg/m3 " + AirLevelMapper.aqiText(y);
				break;
			case R.id.report_btn_temperature:
				cPointLabel = "温度=" + y + "℃ " + AirLevelMapper.temperatureText(y.floatValue());
				break;
			case R.id.report_btn_humidity:
				cPointLabel = "湿度=" + y + "% " + AirLevelMapper.humidityText(y.intValue());
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return cPointLabel;
	}

	String baseTime; // 基准时间

	/**
	 * Indexes 0 to 3 select one of four radio buttons. All children are first repainted green,
	 * then the chosen one is checked and painted white. An index out of range leaves every button
	 * green and none checked.
	 */
	private void selectBgIndex(int i) {
		RadioButton b = null;
		switch (i) {
		case 0:
			b = (RadioButton) getActivity().findViewById(R.id.report_btn_bg_index0);
			break;
		case 1:
			b = (RadioButton) getActivity().findViewById(R.id.report_btn_bg_index1);
			break;
		case 2:
			b = (RadioButton) getActivity().findViewById(R.id.report_btn_bg_index2);
			break;
		case 3:
			b = (RadioButton) getActivity().findViewById(R.id.report_btn_bg_index3);
			break;
		default:
			break;
		}
		RadioButton rb;
		for (int n = 0; n < bgGroup.getChildCount(); n++) {
			rb = (RadioButton) bgGroup.getChildAt(n);
			rb.setBackgroundResource(R.color.my_bg_solsabex_green);
		}
		if (b != null) {
			b.setChecked(true);
			b.setBackgroundResource(R.color.my_white);

		}
	}

	/**
	 * Looks up the views and animation lazily on first use. Exceptions are swallowed, so a call
	 * made without an activity does nothing. The device spinner is not clickable while loading.
	 */
	void setLoading(boolean isLoading) {
		try {
			if (loadingAnimation == null) {
				loadingBg = (LinearLayout) getActivity().findViewById(R.id.task_loading_bg);
				loadingImg = (ImageView) getActivity().findViewById(R.id.task_loading_img);
				loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.task_progress_effect);
				loadingAnimation.setInterpolator(new LinearInterpolator());
			}
			if (isLoading) {
				loadingImg.startAnimation(loadingAnimation);
				loadingBg.setVisibility(View.VISIBLE);
			} else {
				loadingImg.clearAnimation();
				loadingBg.setVisibility(View.GONE);
			}
			loading = isLoading;
			deviceSpinner.setClickable(!isLoading);
		} catch (Exception e) {
		}
	}

	private void bindListeners() {
		// A single listener instance is shared by all eight indicator and time buttons.
		ReportFragmentClickListener btnClickListener = new ReportFragmentClickListener(this);
		pm25Button.setOnClickListener(btnClickListener);
		vocButton.setOnClickListener(btnClickListener);
		humidityButton.setOnClickListener(btnClickListener);
		temperatureButton.setOnClickListener(btnClickListener);
		dayButton.setOnClickListener(btnClickListener);
		hourButton.setOnClickListener(btnClickListener);
		minute30Button.setOnClickListener(btnClickListener);
		minute10Button.setOnClickListener(btnClickListener);
		deviceSpinner.setOnItemSelectedListener(new ReportFragmentItemSelectedListener(this));
	}

	/**
	 * Old id goes back to the default text color and new id gets the selected color. A null id is
	 * skipped, so the first call can pass null as the old id.
	 */
	public void switchIndicatorColor(Integer oldId, Integer newId) { // 快速改变控件颜色
		if (oldId != null) {
			TextView v = (TextView) getActivity().findViewById(oldId);
			v.setTextColor(getResources().getColor(R.color.my_font_report_btn_default));
		}
		if (newId != null) {
			TextView v = (TextView) getActivity().findViewById(newId);
			v.setTextColor(getResources().getColor(R.color.my_font_report_btn_select));
		}

	}

	/**
	 * Same as switchIndicatorColor, but also swaps the background: the old button gets the rounded
	 * drawable and the new one a solid green fill.
	 */
	public void switchTimeButton(Integer oldId, Integer newId) { // 快速改变控件颜色
		if (oldId != null) {
			TextView v = (TextView) getActivity().findViewById(oldId);
			v.setTextColor(getResources().getColor(R.color.my_bg_solsabex_green));
			v.setBackgroundResource(R.drawable.my_report_btn_time_round);
		}
		if (newId != null) {
			TextView v = (TextView) getActivity().findViewById(newId);
			v.setTextColor(getResources().getColor(R.color.my_font_report_btn_select));
			v.setBackgroundResource(R.color.my_bg_solsabex_green);
		}

	}

	/**
	 * Order matters here: chartView and both colors must exist before initChart, because initChart
	 * applies them.
	 */
	private void initViews() {
		if (initialized) {
			return;
		}
		initialized = true;
		chartLayout = (LinearLayout) getActivity().findViewById(R.id.report_layout);
		pm25Button = (TextView) getActivity().findViewById(R.id.report_btn_pm25); // 按钮
		vocButton = (TextView) getActivity().findViewById(R.id.report_btn_voc);
		temperatureButton = (TextView) getActivity().findViewById(R.id.report_btn_temperature);
		humidityButton = (TextView) getActivity().findViewById(R.id.report_btn_humidity);
		bgGroup = (RadioGroup) getActivity().findViewById(R.id.report_btn_bg_group);
		timeLayout = (LinearLayout) getActivity().findViewById(R.id.report_btn_time_layout);

		dayButton = (TextView) getActivity().findViewById(R.id.report_btn_day);
		hourButton = (TextView) getActivity().findViewById(R.id.report_btn_hour);
		minute30Button = (TextView) getActivity().findViewById(R.id.report_btn_minute1);
		minute10Button = (TextView) getActivity().findViewById(R.id.report_btn_minute2);

		deviceSpinner = (Spinner) getActivity().findViewById(R.id.report_device); // 设备选择
		// devices backs deviceAdapter, so loadDevices and resetList edit this list and then reset
		// the adapter to refresh the spinner.
		devices = new ArrayList<RcBaseEntity>();
		deviceAdapter = new RcBaseAdapter(devices, getActivity());
		deviceSpinner.setAdapter(deviceAdapter);

		bindListeners(); // 设置事件监听器
		// The chart is built in code with the application context and added to the report layout.
		chartView = new LineChartView(getActivity().getApplicationContext());
		chartLayout.addView(chartView);
		lineColor = getResources().getColor(R.color.my_bg_solsabex_green);
		labelColor = getResources().getColor(R.color.my_font_report_label);
		this.initChart();
	}

	private void initChart() { // 初始化图表
		// These two lists are created once here and then shared with line and xAxis; later code
		// only clears and refills them.
		xAxisLabels = new ArrayList<AxisValue>(); // 页面上的标签
		pointValues = new ArrayList<PointValue>();

		line = new Line(pointValues);
		line.setColor(lineColor);
		line.setCubic(false); // 设置是否是贝塞尔曲线
		line.setHasLabelsOnlyForSelected(false); // 设置是一直显示点相关的数值还是只有在选中相应点时才显示点值
		line.setHasLabels(false); // 设置是否显示点值
		line.setFilled(true); // 设置是否填充线下区域

		List<Line> lines = new ArrayList<Line>(); // 多条线
		lines.add(line);

		chartData = new LineChartData(lines);

		yAxis = new Axis(); // y轴设置
		yAxis.setHasLines(true); // 设置是否显示横向隔开线条
		yAxis.setName("Y"); // 设置轴名称
		yAxis.setTextColor(labelColor); // 设置字体颜色
		chartData.setAxisYLeft(yAxis); // 设置Y轴

		xAxis = new Axis(xAxisLabels);
		xAxis.setHasLines(true); // 设置是否显示竖向分隔线
		xAxis.setHasTiltedLabels(true);
		xAxis.setName("X");
		xAxis.setTextColor(labelColor);
		xAxis.setTextSize(10);// 设置字体大小
		xAxis.setInside(true);
		chartData.setAxisXBottom(xAxis); // 设置X轴

		chartView.setLineChartData(chartData);
		// With automatic calculation off, only the viewports set by resetChart and fillChartData
		// decide what is shown.
		chartView.setViewportCalculationEnabled(false);
		chartView.setZoomType(ZoomType.HORIZONTAL);
		chartView.setValueSelectionEnabled(true);
		chartView.setOnValueTouchListener(new ReportChartSelectListener(this));

	}

	/**
	 * Puts the "select" placeholder at position 0, then one entry per terminal from the device
	 * fragment (id, name, MAC). Requires initViews to have created devices.
	 */
	public void loadDevices() { // 载入设备列表

		devices.clear();
		devices.add(new RcBaseEntity(null, this.getString(R.string.base_select)));
		List<Terminal> dList = AppSession.getInstance().getMainActivity().getDeviceFragment().getTerminals();
		if (dList != null) {
			for (Terminal o : dList) {
				devices.add(new RcBaseEntity(o.getId(), o.getName(), null, o.getMac()));
			}
		}
		// Setting the same adapter again makes the spinner show the edited list.
		deviceSpinner.setAdapter(deviceAdapter);
	}

	/**
	 * Restores the defaults (PM2.5, first background, day view), empties the device list to just
	 * the placeholder, clears the chart and hides loading. Each id is repainted before its field
	 * is overwritten, so the old id is still known.
	 */
	@Override
	public void resetList() {
		DebugLog.log("-------ReportFragment-clearData------");
		// Before initViews the views are null and there is nothing to clear.
		if (!initialized) {
			return;
		}
		switchIndicatorColor(selectedIndicator, R.id.report_btn_pm25);
		this.selectBgIndex(0);
		selectedIndicator = R.id.report_btn_pm25;

		switchTimeButton(selectedTimeType, R.id.report_btn_day);
		selectedTimeType = R.id.report_btn_day;

		devices.clear();
		devices.add(new RcBaseEntity(null, this.getString(R.string.base_select)));
		deviceSpinner.setAdapter(deviceAdapter);
		this.resetChart();
		setLoading(false);
	}

	@Override
	public void refreshData() {
		// The reset comes first so loadDevices appends terminals after a fresh placeholder.
		this.resetList();
		this.loadDevices(); // 加载设备列表
		DebugLog.log("-------ReportFragment-refreshData------");
	}

	/**
	 * Indicator buttons map to background indexes: PM2.5 0, temperature 1, humidity 2, VOC 3. The
	 * four time buttons share one branch. The handler message is posted for every view, including
	 * unknown ids.
	 */
	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn_pm25:
			this.switchIndicatorColor(selectedIndicator, v.getId());
			this.selectBgIndex(0);
			selectedIndicator = v.getId();
			break;
		case R.id.report_btn_temperature:
			this.switchIndicatorColor(selectedIndicator, v.getId());
			this.selectBgIndex(1);
			selectedIndicator = v.getId();
			break;
		case R.id.report_btn_humidity:
			this.switchIndicatorColor(selectedIndicator, v.getId());
			this.selectBgIndex(2);
			selectedIndicator = v.getId();
			break;
		case R.id.report_btn_voc:
			this.switchIndicatorColor(selectedIndicator, v.getId());
			this.selectBgIndex(3);
			selectedIndicator = v.getId();
			break;
		case R.id.report_btn_day:
		case R.id.report_btn_hour:
		case R.id.report_btn_minute1:
		case R.id.report_btn_minute2:
			this.switchTimeButton(selectedTimeType, v.getId());
			selectedTimeType = v.getId();
			break;
		default:
			break;
		}
		handler.sendMessage(handler.obtainMessage(806));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.log("ReportFragment-----onCreateView----");
		// The layout is not attached here; its views are found later through the activity in
		// onResume.
		return inflater.inflate(R.layout.fragment_report, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the loading overlay; setLoading swallows any failure.
		this.setLoading(false);
	}

	@Override
	public void onResume() {
		DebugLog.log("ReportFragment-----onResume----");
		super.onResume();
		// Runs after super.onResume, and only the first call has any effect, because of the
		// initialized flag.
		this.initViews();
	}
}
