/*
 * Renders one page of a wifi scan display inside a fragment, and picks the page from the
 * "current_page" argument. Values 1 to 4 inflate the sinechart layout and draw on a bitmap as
 * large as the display; 5 inflates the wifidetails layout and fills a list with HTML rows. Page
 * setup starts with initScreenMetrics, whose margins, xUnit and baseY feed label placement, button
 * layout and every draw method. It then runs findChartViews, which creates the bitmap, canvas and
 * view arrays and asks ScanHandler to schedule a scan. The draw and list methods read parallel
 * scan arrays that no method here assigns, and the scan receiver is registered on resume and
 * unregistered on pause.
 */
package com.evratra.android.wifianalyzer;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

public class WifiChartFragment extends Fragment {

	//instance fields
	WifiManager wifiManager = null;
	/**
	 * Created in findChartViews and registered in onResume, so a view must be created before the
	 * fragment resumes.
	 */
	ScanResultReceiver scanReceiver = null;
	ListView chartListView = null;
	ListView detailsListView = null;
	/**
	 * Read from the arguments in onCreate: 1 to 4 select a chart page and 5 the details page; any
	 * other value inflates nothing.
	 */
	int pageNumber;
	String [] ssids = null;               //ssid of the access point
	int [] signalLevels = null;           //signal strength in dbm
	int [] frequencies = null;            //frequency in Mhz
	int [] channels = null;               //channels
	String [] capabilities = null;        //capabilities - security, etc.
	/**
	 * Set from the display size in initScreenMetrics; the bitmap, xUnit and baseY are all derived
	 * from these two values.
	 */
	int canvasWidth = 0;
	int canvasHeight = 0;
	int densityDpi = 0;
	int[] seriesColors = null;
	String [] labels = null;
	/**
	 * Horizontal grid step, canvasWidth / 17 with integer division; a 1280 pixel wide display
	 * gives 75.
	 */
	int xUnit = 0;
	/**
	 * Pixel row of the x axis; every chart measures heights between topMargin and this row.
	 */
	int baseY = 0;
	int topMargin = 50;             //margin subtracted from power chart
	int bottomPadding = 120;        //margin subtracted from x axis
	int labelHeight = 60;           //margin where the label text should be positioned
	/**
	 * Row i holds 15 past readings for network i; drawConsistencyPaths plots one row per entry in
	 * signalLevels, so at most 100 networks fit.
	 */
	int [][] signalHistory = new int [100][15];
	/**
	 * min(width, height) / 240, so a 1280 x 720 display gives 3.0; it is handed to
	 * HtmlTextAdapter.
	 */
	float densityScale = 0;
	/**
	 * Shared by every draw method and by chartCanvas; reloadPage recycles it and sets it to null
	 * so a bitmap of the new size gets created.
	 */
	Bitmap chartBitmap = null;
	Canvas chartCanvas = null;
	boolean initialized = false;
	String [] bssids = null;            //bssid of the access point
	ScanHandler scanTask = null;        //schedules the wifi scans
	TextView [] valueLabels = null;     //labels on x axis
	TextView [] yAxisLabels = null;     //labels on y axis
	LinearLayout [] chAxisColumns = null;  //channel columns
	LinearLayout [] rAxisColumns = null;   //dbm columns
	LinearLayout columnLayout = null;
	/**
	 * These 14 ids set the loop count of setupBarLabels and the size of valueLabels and
	 * chAxisColumns.
	 */
	int[] textChColumnIDs = new int[]{
			R.id.tch1, R.id.tch2, R.id.tch3, R.id.tch4, R.id.tch5, R.id.tch6,
			R.id.tch7, R.id.tch8, R.id.tch9, R.id.tch10, R.id.tch11, R.id.tch12,
			R.id.tch13, R.id.tch14
			};
	int[] chColumnIDs = new int[]{
			R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4, R.id.ch5, R.id.ch6,
			R.id.ch7, R.id.ch8, R.id.ch9, R.id.ch10, R.id.ch11, R.id.ch12,
			R.id.ch13, R.id.ch14
			};
	/**
	 * Ten rows on the y axis; setupBarLabels handles them only for its first ten loop steps.
	 */
	int[] rColumnIDs = new int[]{
			R.id.dbm1, R.id.dbm2, R.id.dbm3, R.id.dbm4, R.id.dbm5, R.id.dbm6,
			R.id.dbm7, R.id.dbm8, R.id.dbm9, R.id.dbm10
			};
	int[] textRColumnIDs = new int[]{
			R.id.tdbm1, R.id.tdbm2, R.id.tdbm3, R.id.tdbm4, R.id.tdbm5, R.id.tdbm6,
			R.id.tdbm7, R.id.tdbm8, R.id.tdbm9, R.id.tdbm10
			};
	/**
	 * While this is the empty string, updateDetailsList skips the whole connection block, so no
	 * row shows DHCP details.
	 */
	String connectedSsid = "";  //ssid of the current connection
	int historyColumn = 0;
	View rootView = null;
	ImageView chartImage = null;
	ImageButton signalStrengthButton = null;
	ImageButton signalConsistencyButton = null;
	ImageButton channelInterferenceButton = null;
	ImageButton noiseSnrButton = null;
	ImageButton networkDetailsButton = null;
	/**
	 * Held across calls so updateDetailsList can reuse one adapter; page 5 setup resets it to
	 * null.
	 */
	Adapter listAdapter = null;
	
	//instance methods
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Pages 1 to 4 share one layout and differ only in the pageNumber branches inside the
		// label methods.
		if (pageNumber == 1) {
			rootView = inflater.inflate(R.layout.sinechart, container, false);
			setupChartPage();
		}
		if (pageNumber == 2) {
			rootView = inflater.inflate(R.layout.sinechart, container, false);
			setupChartPage();
		}
		if (pageNumber == 3) {
			rootView = inflater
					.inflate(R.layout.sinechart, container, false);
			setupChartPage();
		}
		if (pageNumber == 4) {
			rootView = inflater
					.inflate(R.layout.sinechart, container, false);
			setupChartPage();
		}
		if (pageNumber == 5) {
			rootView = inflater
					.inflate(R.layout.wifidetails, container, false);
			// Clearing these lets updateDetailsList build a new adapter and attach it to the list
			// view that was just inflated.
			detailsListView = null;
			listAdapter = null;
			setupDetailsPage();
		}
		// For a pageNumber outside 1 to 5 nothing is inflated, and rootView keeps its earlier
		// value, which starts as null.
		return rootView;
	}

	//handle orientation changes
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The fragment's own root view serves as the container, so the new page replaces the old
		// one inside it.
		ViewGroup container = (ViewGroup) getView();
		// Rebuilding runs initScreenMetrics again, so the chart picks up the display width and
		// height of the new orientation.
		reloadPage(inflater, container);

	}

	private void reloadPage(LayoutInflater inflater, ViewGroup container) {
	    // findChartViews creates a bitmap only when the field is null, so clearing it here is what
	    // gives the rebuilt page a bitmap of the new size.
	    chartBitmap.recycle();
	    System.gc();
	    chartBitmap = null;
		
		if (container != null) {
			// Old children go first; if the container is null, the bitmap has still been released
			// but no page is rebuilt.
			container.removeAllViewsInLayout();
			if (pageNumber == 1) {
				rootView = inflater.inflate(R.layout.sinechart, container, false);
				setupChartPage();
				container.addView(rootView);
			}
			if (pageNumber == 2 ) {
				rootView = inflater.inflate(R.layout.sinechart, container, false);
				setupChartPage();
				container.addView(rootView);
			}
			if (pageNumber == 3 ) {
				rootView = inflater.inflate(R.layout.sinechart, container, false);
				setupChartPage();
				container.addView(rootView);
			}
			if (pageNumber == 4 ) {
				rootView = inflater.inflate(R.layout.sinechart, container, false);
				setupChartPage();
				container.addView(rootView);
			}
			if (pageNumber == 5) {
				rootView = inflater.inflate(R.layout.wifidetails, container, false);
				detailsListView = null;
				listAdapter = null;
				setupDetailsPage();
				container.addView(rootView);
			}
		}
	}

	/**
	 * Needs rootView, chartListView, xUnit, baseY and topMargin, so it runs after
	 * initScreenMetrics and findChartViews.
	 */
	protected void setupAxisLabels() {

		//set the label for the x axis
		TextView tv = (TextView) rootView.findViewById(R.id.txlabel);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv
				.getLayoutParams();
		// Places the x label half a label height below the axis; with baseY 540 and labelHeight 60
		// its top margin is 570.
		params.topMargin = baseY + labelHeight / 2;
		// Close to the horizontal middle; a 1280 pixel width gives 635.
		params.leftMargin = canvasWidth / 2 - 5;
		tv.setLayoutParams(params);
		if (pageNumber == 1) tv.setText(R.string.xlabel1);
		else if (pageNumber == 2) tv.setText(R.string.xlabel2);
		else if (pageNumber == 3) tv.setText(R.string.xlabel1); //using same label here
		else if (pageNumber == 4) tv.setText(R.string.xlabel2); //using the same label here

		// set label for the y axis
		tv = (TextView) rootView.findViewById(R.id.tylabel);
		tv.setText("Signal Strength (dbm)");
		params = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params.topMargin = baseY;
		params.leftMargin = xUnit - 8;
		// The fixed 240 pixel width becomes the label's length once it is rotated.
		params.width = 240;
		tv.setLayoutParams(params);
		tv.setWidth(240);
		// With the pivot on the left edge, the -90 degree turn makes the text run upward from the
		// point set by the margins above.
		ViewHelper.setPivotX(tv, 0); // the pivot is at the left edge of the textview
		ViewHelper.setRotation(tv, -90);
		if (pageNumber == 1) tv.setText(R.string.ylabel1);
		else if (pageNumber == 2) tv.setText(R.string.ylabel1);
		else if (pageNumber == 3) tv.setText(R.string.ylabel4);
		else if (pageNumber == 4) tv.setText(R.string.charttitle4);

		//Setup the list view

		if (chartListView != null) {
			// The list covers a quarter of the width and a third of the height; 1280 x 720 gives
			// 320 x 240.
			int W = this.canvasWidth;
			int H = this.canvasHeight;
			chartListView.setLayoutParams(new LinearLayout.LayoutParams(
					W / 4, H / 3));
			// Margins are set on the params just attached and applied by a second setLayoutParams
			// call.
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) chartListView.getLayoutParams();

			params1.rightMargin = this.xUnit;
			params1.topMargin = this.topMargin;
			chartListView.setLayoutParams(params1);
		}

		//set the chart title
		tv = (TextView) rootView.findViewById(R.id.tcharttitle);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv
				.getLayoutParams();
		params2.topMargin = this.topMargin;
		// Clears two grid steps plus 20 pixels; with xUnit 75 the title starts 170 pixels in.
		params2.leftMargin = 2 * this.xUnit + 20;
		tv.setLayoutParams(params2);
		
		if (pageNumber == 1) tv.setText(R.string.charttitle1);
		else if (pageNumber == 2) tv.setText(R.string.charttitle2);
		else if (pageNumber == 3) tv.setText(R.string.charttitle3);
		else if (pageNumber == 4) tv.setText(R.string.charttitle4);
		
	}

	/**
	 * Fills the view arrays that findChartViews allocated, so it must follow that method; the loop
	 * covers 14 channel labels and handles the 10 y rows on its first ten steps.
	 */
	protected void setupBarLabels() {

		//setup channels on x axis
		for (int i = 0; i < this.textChColumnIDs.length; i++) {
			LinearLayout.LayoutParams params2;

			this.chAxisColumns[i] = (LinearLayout) rootView
					.findViewById(this.chColumnIDs[i]);
			this.valueLabels[i] = (TextView) rootView
					.findViewById(this.textChColumnIDs[i]);

			// setup relative signal strength on y axis
			if (i < this.textRColumnIDs.length) {

				this.rAxisColumns[i] = (LinearLayout) rootView
						.findViewById(this.rColumnIDs[i]);
				this.yAxisLabels[i] = (TextView) rootView
						.findViewById(this.textRColumnIDs[i]);

				params2 = (LinearLayout.LayoutParams) this.yAxisLabels[i]
						.getLayoutParams();

				// Spaces the ten labels evenly over the plot height; baseY 540 and topMargin 50
				// give a step of 490 / 10 = 49, so label 9 sits at 50 + 441 = 491.
				params2.topMargin = this.topMargin + (this.baseY - this.topMargin)/10 * i;
				// 2 * xUnit / 3 uses integer division; with xUnit 75 the margin is 75 + 50 = 125.
				params2.leftMargin = this.xUnit + 2 * this.xUnit / 3;

				this.yAxisLabels[i].setLayoutParams(params2);
				// Page 3 labels only rows 3 and 8, and page 4 only rows 1 and 7; every other row
				// is blanked.
				if (pageNumber == 3) {
					if (i == 3) yAxisLabels[i].setText(R.string.ylabel2);
					else if (i == this.textRColumnIDs.length - 2) yAxisLabels[i].setText(R.string.ylabel3);
					else yAxisLabels[i].setText("");
				}
				if (pageNumber == 4) {
					if (i == 1) yAxisLabels[i].setText(R.string.ylabel6);
					else if (i == this.textRColumnIDs.length - 3) yAxisLabels[i].setText(R.string.ylabel5);
					else yAxisLabels[i].setText("");
				}
			}

			params2 = (LinearLayout.LayoutParams) this.valueLabels[i]
					.getLayoutParams();
			params2.topMargin = this.baseY + 5;
			// Column i sits at xUnit * (i + 3), which is the peak x (ctrlx) that the curves use
			// for channel value i + 1 and the bar x that the histogram uses for bin i + 1, so the
			// labels line up with what is drawn.
			params2.leftMargin = this.xUnit * (i + 3);

			this.valueLabels[i].setLayoutParams(params2);
			// Page 2 numbers the columns 2, 4, ... 28, since (i + 1) * 2 gives 28 at i = 13; other
			// pages keep the text from the layout.
			if (pageNumber == 2 ) this.valueLabels[i].setText(String.valueOf((i + 1) * 2 ));
		}
	}

	/**
	 * Runs on every page setup: it creates the bitmap only when there is none, but it makes a new
	 * canvas and new view arrays each time, and it schedules a scan at 0 each time.
	 */
	protected void findChartViews() {

		this.chartListView = (ListView) rootView.findViewById(R.id.listView1);
		
		if (pageNumber == 5) this.detailsListView = (ListView) rootView.findViewById(R.id.listView2);
		
		if (this.wifiManager == null)
		    wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		// ARGB_8888 takes four bytes per pixel, so a 1280 x 720 bitmap holds about 3.7 MB.
		if (this.chartBitmap == null) this.chartBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);

		this.chartCanvas = new Canvas(this.chartBitmap);

		this.chAxisColumns = new LinearLayout[this.chColumnIDs.length];
		this.valueLabels = new TextView[this.textChColumnIDs.length];
		this.rAxisColumns = new LinearLayout[this.rColumnIDs.length];
		this.yAxisLabels = new TextView[this.textRColumnIDs.length];

		
		if (scanReceiver == null) scanReceiver = new ScanResultReceiver(this);
		// Set before the first scan is scheduled.
		this.initialized = true;
		if (scanTask == null) scanTask = new ScanHandler(this);
		scanTask.scheduleScan(0);
		
		//find the image view to draw the chart on
		this.chartImage = (ImageView) rootView.findViewById(R.id.im1);
		
		//setup colors
		this.seriesColors = new int[20];
		// These button fields are read later by highlightSelectedButton and bindButtonListeners.
		this.signalStrengthButton = (ImageButton) rootView.findViewById(R.id.buttonsignalstrength);
		this.signalConsistencyButton = (ImageButton) rootView.findViewById(R.id.buttonsignalconsistency);
		this.channelInterferenceButton = (ImageButton) rootView.findViewById(R.id.buttonchannelinterference);
		this.noiseSnrButton= (ImageButton) rootView.findViewById(R.id.buttonnoisesnr);
		this.networkDetailsButton = (ImageButton) rootView.findViewById(R.id.buttonnetworkdetails);
		
		
	}
	
/**
 * initScreenMetrics comes first because every later step reads its sizes; findChartViews must come
 * before initSeriesColors, which fills the array it allocates, and before the button steps, which
 * use the buttons it finds.
 */
protected void setupChartPage() {
		
		this.initScreenMetrics();
		this.findChartViews();
		this.initSeriesColors();
		this.setupButtonImages();
	    this.highlightSelectedButton();
	    this.bindButtonListeners();
		this.setupAxisLabels();
		this.setupBarLabels();
	}
	
	/**
	 * Follows the chart setup without the axis labels, then sizes the details list to fill the
	 * area right of three grid steps and between the margins.
	 */
	protected void setupDetailsPage() {
		
		this.initScreenMetrics();
		this.findChartViews();
		this.initSeriesColors();
		this.setupButtonImages();
	    this.highlightSelectedButton();
	    this.bindButtonListeners();
	    if (this.detailsListView != null) {
			int W = this.canvasWidth;
			int H = this.canvasHeight;
			// With 1280 x 720 and xUnit 75 the list is 1055 wide and 720 - 50 - 120 = 550 high.
			detailsListView.setLayoutParams(new LinearLayout.LayoutParams(
					W - 3*this.xUnit, H - this.topMargin - this.bottomPadding));
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) detailsListView.getLayoutParams();

			params2.leftMargin = this.xUnit * 3;
			params2.topMargin = this.topMargin;
			detailsListView.setLayoutParams(params2);
		}
	}
    
	/**
	 * Builds one HTML row per scanned network and passes the rows to the list adapter; if ssids is
	 * empty the adapter gets an empty array.
	 */
	protected void updateDetailsList(Context context) {

		//setup the data for displaying
		
		String[] listItems = null;
		
		// ssids, signalLevels, frequencies, channels, capabilities and bssids are read as
		// parallel arrays by the same index, so each must be at least as long as ssids.
		listItems = new String[this.ssids.length];
		// Declared outside the loop, so the else branch below must clear them, or a later row
		// would repeat the connected row's details.
		String dns1 = "";
		String dns2 = "";
		String defaultGateway = "";
		String ip = "";
		String subnetMask = "";
		String serverIp = "";
		
		for (int i = 0; i < this.ssids.length; i++) {
			
			String connected = "";
			String bar = "";
			String bar2 = "";
			String security = "";
			int signalStrengthCount = 0;
			
			// Maps dBm to a 0 to 5 bar count; -62 falls through to 3, and anything below -91 gets
			// 0.
			if (this.signalLevels[i] >= -45 ) signalStrengthCount = 5;
			else if (this.signalLevels[i] >= -60 ) signalStrengthCount = 4;
			else if (this.signalLevels[i] >= -65 ) signalStrengthCount = 3;
			else if (this.signalLevels[i] >= -75 ) signalStrengthCount = 2;
			else if (this.signalLevels[i] >= -91 ) signalStrengthCount = 1;
			
			// Filled marks go in red and the rest in white, so every row shows five marks in
			// total.
			for (int j = 0; j < signalStrengthCount; j++) {
				bar = bar + "&#9608 ";
			}
			for (int j = 0; j < 5 - signalStrengthCount; j++) {
				bar2 = bar2 + "&#9608 ";
			}
			if (this.connectedSsid != "") {
			   // Only the row whose SSID equals connectedSsid gets the connection details.
			   if (this.ssids[i].equals(this.connectedSsid)) {
				   connected = " (Connected) ";
				      //get the dhcp information for the currently connected ssid
				      this.wifiManager.getConnectionInfo().getIpAddress();
				      DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
				      // DhcpInfo keeps the first address byte in the low bits, so the shifts by 0,
				      // 8, 16 and 24 print it in dotted order; 0x0100000A prints as 10.0.0.1.
				      dns1 = "DNS 1: " + String.format("%d.%d.%d.%d",
				    		           		(dhcpInfo.dns1 & 0xff),
				    		               (dhcpInfo.dns1 >> 8 & 0xff),
				    		               (dhcpInfo.dns1 >> 16 & 0xff),
				    		               (dhcpInfo.dns1 >> 24 & 0xff)) + "<br/>";
				      dns2 = "DNS 2: " + String.format("%d.%d.%d.%d",
				    	           		(dhcpInfo.dns2 & 0xff),
			    		               (dhcpInfo.dns2 >> 8 & 0xff),
			    		               (dhcpInfo.dns2 >> 16 & 0xff),
			    		               (dhcpInfo.dns2 >> 24 & 0xff)) + "<br/>";
				      defaultGateway = "Default Gateway: " + String.format("%d.%d.%d.%d",
				    		       		(dhcpInfo.gateway & 0xff),
			    		               (dhcpInfo.gateway >> 8 & 0xff),
			    		               (dhcpInfo.gateway >> 16 & 0xff),
			    		               (dhcpInfo.gateway >> 24 & 0xff)) + "<br/>";
				      ip  = "IP Address: " + String.format("%d.%d.%d.%d",
				    		               (dhcpInfo.ipAddress & 0xff),
			    		                   (dhcpInfo.ipAddress >> 8 & 0xff),
			    		                   (dhcpInfo.ipAddress >> 16 & 0xff),
			    		                   (dhcpInfo.ipAddress >> 24 & 0xff)) + "<br/>";
				      subnetMask = "Subnet Mask: " + String.format("%d.%d.%d.%d",
				    		       (dhcpInfo.netmask & 0xff),
			    	               (dhcpInfo.netmask >> 8 & 0xff),
		    	                   (dhcpInfo.netmask >> 16 & 0xff),
	    	                       (dhcpInfo.netmask >> 24 & 0xff)) + "<br/>";
				      serverIp = "Server IP: " + String.format("%d.%d.%d.%d",
			    		               (dhcpInfo.serverAddress & 0xff),
		    	                       (dhcpInfo.serverAddress >> 8 & 0xff),
	    	                           (dhcpInfo.serverAddress >> 16 & 0xff),
                                       (dhcpInfo.serverAddress >> 24 & 0xff)) + "<br/>";
			   } else {
				   connected = "";
				   dns1 = "";
				   dns2 = "";
				   defaultGateway = "";
				   ip = "";
				   subnetMask = "";
				   serverIp = "";
			   }
			}
			
			//figure out the encryption method
			if (this.capabilities[i].contains("WPA2")) {
				security = "WPA2";
			}
			else if (this.capabilities[i].contains("WPA")) {
				security = "WPA";
			}
			else if (this.capabilities[i].contains("WEP")) {
				security = "WEP";
			}
			

			
			// Row layout: signal marks, SSID with connection tag, DHCP lines if connected, BSSID,
			// level, frequency, channel, then security.
			listItems[i] = " <font color='#EE0000'>" + bar + "</font> <font color='#FFFFFF'>" + bar2 + "</font><br/>" +
					this.ssids[i] + connected + "<br/>" + dns1 + dns2 + defaultGateway + ip + subnetMask + serverIp + this.bssids[i] + "<br/>" +
					"Signal Strength: " + this.signalLevels[i] + "dbm<br/>" + "Frequency: " +
					this.frequencies[i] + "Mhz" + "<br/>" + "Channel: " + this.channels[i] + "<br/>" + security + "<br/>";
		}

		// The adapter is created only on the first call. Later calls hand it the new rows and
		// notify it. If detailsListView is null at that moment, the adapter is never attached.
		if (this.listAdapter == null) {
			this.listAdapter = new HtmlTextAdapter(context, listItems, this.densityScale, this.densityDpi, this.seriesColors);
			if (this.detailsListView != null) this.detailsListView.setAdapter((ListAdapter) listAdapter);
		} else {
			((HtmlTextAdapter) listAdapter).labels = listItems;
			((BaseAdapter)listAdapter).notifyDataSetChanged();
		}
	}
	
	/**
	 * Draws each network as one quadratic curve from channel + 1 to channel + 3 grid steps, with
	 * its control point at channel + 2. paths needs an entry for every channel; entries are only
	 * appended to, never reset, here.
	 */
	protected void drawSignalLines(Context context, Path [] paths) {
		
		if (this.chartBitmap == null) {
			this.chartBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
			this.chartCanvas = new Canvas(this.chartBitmap);
		}
		
		//erase
		this.chartBitmap.eraseColor(Color.TRANSPARENT);
		
		//setup the paint brush
		Paint paint = new Paint();
		       
		for (int i = 0; i < this.channels.length; i++) {
		    int qx = this.xUnit * (this.channels[i] + 1);
		    int qy = this.baseY;
		    int ctrlx = this.xUnit * (this.channels[i] + 2);
		    // With baseY 540 and topMargin 50 this is -490 + |s * 1030 / 100|: -60 dBm gives 128
		    // and -90 gives 437, so a stronger signal rises higher.
		    int ctrly = -(this.baseY - topMargin) + Math.abs(this.signalLevels[i]*(this.baseY * 2 - this.topMargin)/100);
		    int zx = this.xUnit * (this.channels[i] + 3);
		    int zy = this.baseY;
		    
			paint.setStyle(Paint.Style.STROKE);
		    paint.setStrokeCap(Paint.Cap.ROUND);
		    paint.setStrokeWidth(3);
		    paint.setAntiAlias(true);
		    paint.setDither(true);
		    paint.setStrokeJoin(Paint.Join.ROUND);
		        
		    // Colors repeat after 20 networks.
		    paint.setColor(this.seriesColors[i % 20]);
		    paths[i].moveTo(qx, qy);
		    paths[i].quadTo(ctrlx, ctrly, zx, zy);
		    this.chartCanvas.drawPath(paths[i], paint);
		    TextView tv = new TextView(context);
		    tv.setText(this.ssids[i]);
		    this.chartImage.setImageBitmap(this.chartBitmap);
		    
		}
	}
	
	/**
	 * Draws each network as a peak over its channel. Both quadTo calls place the control point on
	 * an endpoint, so each segment is straight and the apex is exactly (ctrlx, ctrly).
	 */
	protected void drawSignalCurves(Context context, Path [] paths) {

		if (this.chartBitmap == null) {
			this.chartBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
			this.chartCanvas = new Canvas(this.chartBitmap);
		}

		
		//erase
		this.chartBitmap.eraseColor(Color.TRANSPARENT);
		
		//setup the paint brush
		Paint paint = new Paint();
		       
		for (int i = 0; i < this.channels.length; i++) {
		    int qx = this.xUnit * (this.channels[i] + 1);
		    int qy = baseY;
		    int ctrlx = this.xUnit * (this.channels[i] + 2);
		    // Control point example with baseY 540 and topMargin 50: -100 dbm lands on baseY
		    // (540), -90 on 491 and -60 on 344, so a wider margin peaks higher.
		    int ctrly = this.baseY - Math.abs((this.signalLevels[i] + 100)*(this.baseY - this.topMargin)/100);
		    int zx = this.xUnit * (this.channels[i] + 3);
		    int zy = baseY;
		    
			paint.setStyle(Paint.Style.STROKE);
		    paint.setStrokeCap(Paint.Cap.ROUND);
		    paint.setStrokeWidth(3);
		    paint.setAntiAlias(true);
		    paint.setDither(true);
		    paint.setStrokeJoin(Paint.Join.ROUND);
		        
		    paint.setColor(this.seriesColors[i % 20]);
		    paths[i].moveTo(qx, qy);
		    paths[i].quadTo(qx, qy, ctrlx, ctrly);
		    paths[i].quadTo(ctrlx, ctrly, zx, zy);
		    this.chartCanvas.drawPath(paths[i], paint);
		    TextView tv = new TextView(context);
		    tv.setText(this.ssids[i]);
		    this.chartImage.setImageBitmap(this.chartBitmap);
		    
		}
	}

	/**
	 * Plots each network's history row as a polyline over 15 columns, starting two grid steps in.
	 * paths needs one entry per signal level.
	 */
	protected void drawConsistencyPaths(Context context, Path [] paths) {

		if (this.chartBitmap == null) {
			this.chartBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
			this.chartCanvas = new Canvas(this.chartBitmap);
		}

		
		//erase
		this.chartBitmap.eraseColor(Color.TRANSPARENT);
		
		//setup the paint brush
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeCap(Paint.Cap.ROUND);
	    paint.setStrokeWidth(3);
	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setStrokeJoin(Paint.Join.ROUND);
		
		// Recomputed here from the same margins that initScreenMetrics uses.
		this.xUnit = this.canvasWidth/17;
		// With the full margins and a height of 720 these give baseY 540, and xUnit 75 for a 1280
		// pixel width.
		this.baseY = this.canvasHeight - bottomPadding - labelHeight;
		
		for (int i = 0; i < this.signalLevels.length; i++) {
		    
		    for (int j = 0; j< this.signalHistory[i].length; j++) {
		       int x = this.xUnit * (j + 2);     //offset is 2
		       // Zero readings are written back into signalHistory as -100, so they stay -100 on
		       // later draws and plot on the axis.
		       if (this.signalHistory[i][j] == 0) this.signalHistory[i][j] = -100;
		       // -100 maps to 50 + 490 = 540, the axis, and -50 to 50 + 245 = 295, so stronger
		       // readings sit higher.
		       int y = topMargin + Math.abs(this.signalHistory[i][j]*(this.baseY - this.topMargin)/100);
		       if (j == 0) paths[i].moveTo(x, y);
		       else paths[i].lineTo(x, y);
		       //set the color
		       paint.setColor(this.seriesColors[i % 20]);
		    }
	        // One stroke per network after its whole row is added to the path.
	        this.chartCanvas.drawPath(paths[i], paint);
		    
		}
		// The bitmap is handed to the image view once, after every path is drawn.
		this.chartImage.setImageBitmap(this.chartBitmap);
	}

	/**
	 * Counts networks per channel number and draws one vertical line per bin, 15 bins in all, each
	 * two grid steps further right, in a single color.
	 */
	protected void drawInterferenceHistogram(Context context, Path [] paths) {

		if (this.chartBitmap == null) {
			this.chartBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
			this.chartCanvas = new Canvas(this.chartBitmap);
		}

		
		//erase
		this.chartBitmap.eraseColor(Color.TRANSPARENT);
		
		//setup the paint brush
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeCap(Paint.Cap.ROUND);
	    paint.setStrokeWidth(10);
	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setStrokeJoin(Paint.Join.ROUND);
		
		this.xUnit = this.canvasWidth/17;
		this.baseY = this.canvasHeight - bottomPadding - labelHeight;
		
		int[] channelBins = new int[15];
		int maxBinCount = 0;
		//calculate the bins
		for (int j = 0; j < this.channels.length; j++) {
			// Bins are indexed by the channel number itself, 0 (5 GHz) to 14, so paths needs 15
			// entries.
			channelBins[this.channels[j]]++;
			// maxBinCount scales every line against the most crowded channel.
			if (channelBins[this.channels[j]] > maxBinCount) maxBinCount = channelBins[this.channels[j]]; 
		}
		
		for (int i = 0; i < channelBins.length; i++) {
		    
		    int qx = this.xUnit * (i + 2);     //offset is 2
		    int qy = this.baseY;
		    int zx = this.xUnit * (i + 2);
		    // Half the plot height is fixed and the count adds to it; with a height of 245, a max
		    // of 3 and a count of 3, zy is 295 + 735 / 4 = 478. The + 1 avoids dividing by zero
		    // when no networks were counted.
		    int zy = topMargin + (this.baseY - this.topMargin)/2 + Math.abs(channelBins[i]*((this.baseY - this.topMargin)/2)/(maxBinCount + 1));
		    paths[i].moveTo(qx, qy);
		    paths[i].lineTo(zx, zy);
		    //set the color
			paint.setColor(this.seriesColors[5]);
			this.chartCanvas.drawPath(paths[i], paint);
		}
	
		this.chartImage.setImageBitmap(this.chartBitmap);
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must return a bundle here; a missing "current_page" key gives 0, which
		// inflates no page.
		this.pageNumber = bundle.getInt("current_page", 0);
		System.gc();
	}
	
	/**
	 * Listens for scan-completed broadcasts only while the fragment is resumed.
	 */
	@Override
	public void onResume() {
		
		//register the receiver
		getActivity().registerReceiver(this.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume();
	}

	@Override
	public void onPause() {
		
		if (this.scanReceiver != null) {
			try {
			   // unregisterReceiver throws IllegalArgumentException when the receiver is not
			   // registered; the catch ignores that case.
			   getActivity().unregisterReceiver(this.scanReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		super.onPause();
	}

	/**
	 * Fills the 20 slots that findChartViews allocates, so it must run after that method; slots 3
	 * to 19 come from color resources read as strings and parsed.
	 */
	protected void initSeriesColors() {

		// colors for graphics
		this.seriesColors[0] = Color.GREEN;
		this.seriesColors[1] = Color.RED;
		this.seriesColors[2] = Color.MAGENTA;
		this.seriesColors[3] = Color.parseColor(getResources()
				.getString(R.color.Pink));
		this.seriesColors[4] = Color.parseColor(getResources()
				.getString(R.color.yellow));
		this.seriesColors[5] = Color.parseColor(getResources()
				.getString(R.color.blue));
		this.seriesColors[6] = Color.parseColor(getResources()
				.getString(R.color.Orange));
		this.seriesColors[7] = Color.parseColor(getResources()
				.getString(R.color.purple));
		this.seriesColors[8] = Color.parseColor(getResources()
				.getString(R.color.BlueViolet));
		this.seriesColors[9] = Color.parseColor(getResources()
				.getString(R.color.BurlyWood));
		this.seriesColors[10] = Color.parseColor(getResources()
				.getString(R.color.Cyan));
		this.seriesColors[11] = Color.parseColor(getResources()
				.getString(R.color.DarkSalmon));
		this.seriesColors[12] = Color.parseColor(getResources()
				.getString(R.color.Beige));
		this.seriesColors[13] = Color.parseColor(getResources()
				.getString(R.color.Chartreuse));
		this.seriesColors[14] = Color.parseColor(getResources()
				.getString(R.color.Bisque));
		this.seriesColors[15] = Color.parseColor(getResources()
				.getString(R.color.Gold));
		this.seriesColors[16] = Color.parseColor(getResources()
				.getString(R.color.FireBrick));
		this.seriesColors[17] = Color.parseColor(getResources()
				.getString(R.color.Indigo));
		this.seriesColors[18] = Color.parseColor(getResources()
				.getString(R.color.LightPink));
		this.seriesColors[19] = Color.parseColor(getResources()
				.getString(R.color.Tomato));
	}
	
	protected void setupButtonImages() {
		
	    // Buttons are 50 pixels square at a width of 1280 and scale linearly, so 720 gives 28. A
	    // width under 26 makes this 0, which Bitmap.createScaledBitmap rejects.
	    int unit = (canvasWidth *50)/1280;
	    System.out.println("x0 = " + xUnit);
		ImageButton imageButton1 = (ImageButton) rootView.findViewById(R.id.buttonsignalstrength);
		Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.button_signalstrength);
		src = Bitmap.createScaledBitmap(src, unit, unit, true);
		imageButton1.setImageBitmap(src);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageButton1.getLayoutParams();
		// The five buttons stack downward from three top margins, each unit + 1 below the last:
		// topMargin 50 and unit 50 give 150, 201, 252, 303 and 354.
		params.topMargin =  3 * this.topMargin;
		params.leftMargin = 0;
		imageButton1.setLayoutParams(params);
		
		ImageButton imageButton2 = (ImageButton) rootView.findViewById(R.id.buttonsignalconsistency);
		Bitmap src2 = BitmapFactory.decodeResource(getResources(), R.drawable.button_signalconsistency);
		src2 = Bitmap.createScaledBitmap(src2, unit, unit, true);
		imageButton2.setImageBitmap(src2);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageButton2.getLayoutParams();
		params2.topMargin =  3 * this.topMargin + unit + 1;
		params2.leftMargin = 0;
		imageButton2.setLayoutParams(params2);
		
		
		ImageButton imageButton3 = (ImageButton) rootView.findViewById(R.id.buttonchannelinterference);
		Bitmap src3 = BitmapFactory.decodeResource(getResources(), R.drawable.button_channelinterference);
		src3 = Bitmap.createScaledBitmap(src3, unit, unit, true);
		imageButton3.setImageBitmap(src3);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageButton3.getLayoutParams();
		params3.topMargin =  3 * this.topMargin + 2 * unit + 2;
		params3.leftMargin = 0;
		imageButton3.setLayoutParams(params3);
		
		ImageButton imageButton4 = (ImageButton) rootView.findViewById(R.id.buttonnoisesnr);
		Bitmap src4 = BitmapFactory.decodeResource(getResources(), R.drawable.button_noise);
		src4 = Bitmap.createScaledBitmap(src4, unit, unit, true);
		imageButton4.setImageBitmap(src4);
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imageButton4.getLayoutParams();
		params4.topMargin =  3 * this.topMargin + 3 * unit + 3;
		params4.leftMargin = 0;
		imageButton4.setLayoutParams(params4);
		
		ImageButton imageButton5 = (ImageButton) rootView.findViewById(R.id.buttonnetworkdetails);
		Bitmap src5 = BitmapFactory.decodeResource(getResources(), R.drawable.button_details);
		src5 = Bitmap.createScaledBitmap(src5, unit, unit, true);
		imageButton5.setImageBitmap(src5);
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imageButton5.getLayoutParams();
		params5.topMargin =  3 * this.topMargin + 4 * unit + 4;
		params5.leftMargin = 0;
		imageButton5.setLayoutParams(params5);
	}
    
	/**
	 * The current page's button gets the playbuttonblue background and every other one gets
	 * Yellow.
	 */
	protected void highlightSelectedButton() {
		
	    if (pageNumber == 1) signalStrengthButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.playbuttonblue)));
	    else signalStrengthButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.Yellow)));
	    
		if (pageNumber == 2) signalConsistencyButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.playbuttonblue)));
	    else signalConsistencyButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.Yellow)));
	    
		if (pageNumber == 3) channelInterferenceButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.playbuttonblue)));
	    else channelInterferenceButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.Yellow)));
	    
		if (pageNumber == 4) noiseSnrButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.playbuttonblue)));
	    else noiseSnrButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.Yellow)));
	    
		if (pageNumber == 5) networkDetailsButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.playbuttonblue)));
	    else networkDetailsButton.setBackgroundColor(Color.parseColor(getResources().getString(R.color.Yellow)));
	    
	}
	
	//onclick event
	public View.OnClickListener buttonClickListener = new TabClickListener(this);
	
	protected void bindButtonListeners() {
		
		//Bind the click events
		signalStrengthButton.setOnClickListener(this.buttonClickListener);
		signalConsistencyButton.setOnClickListener(this.buttonClickListener);
		channelInterferenceButton.setOnClickListener(this.buttonClickListener);
		noiseSnrButton.setOnClickListener(this.buttonClickListener);
		networkDetailsButton.setOnClickListener(this.buttonClickListener);
	}
	
	/**
	 * Each page setup runs this first, since the labels, buttons and draw methods all read the
	 * sizes it sets.
	 */
	protected void initScreenMetrics() {
		
		//get the density of the screen
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.densityDpi = displayMetrics.densityDpi;
		
		//get the screen size	
		this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.canvasWidth = this.getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
		this.canvasHeight = this.getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
		//calculate the screen density scale
		this.densityScale = Math.min(this.canvasWidth, this.canvasHeight)/240F;
		
		// The margins come first, so that baseY below, the labels and the draw methods that
		// recompute baseY all use them; a taller screen after a short one gets the full ones back.
		if (this.canvasHeight < 350) { //For really short (landscape) screens, cut off the margins
			this.bottomPadding = 50;
			this.topMargin = 25;
		} else {
			this.bottomPadding = 120;
			this.topMargin = 50;
		}
		this.xUnit = this.canvasWidth/17;
		// For a height of 720, baseY is 720 - 120 - 60 = 540.
		this.baseY = this.canvasHeight - bottomPadding - labelHeight;
		
	}
}
