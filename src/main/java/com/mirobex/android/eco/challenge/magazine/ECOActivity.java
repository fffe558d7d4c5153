/*
 * Runs a magazine shelf app. Users log in, register or sign in through Facebook against a remote
 * server, then browse a gallery of covers and open downloaded issues in PDFViewers. Each request
 * runs on a worker thread that stores the reply in resultAllData and posts a Runnable to mHandler,
 * so all UI updates happen on the main thread. The content reply is parsed into the contents list.
 * Cover images are cached on external storage, and each book's download state comes from its
 * folder on disk. The remembered-login preference decides at startup whether the login screen or
 * the shelf appears, and the starting flag makes the shelf fetch the content list only on its
 * first show after login or launch.
 */
package com.mirobex.android.eco.challenge.magazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.mirobex.android.pdfviewer.PDFConfigs;
import com.mirobex.android.pdfviewer.PDFInitial;
import com.mirobex.android.pdfviewer.PDFViewers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ECOActivity extends Activity 
{
	/** The content/user server; a run or a test points the app at another one with -Deco.server. */
	private static final String SERVER = System.getProperty("eco.server", "http://203.0.113.10:8080");
	/**
	 * Ends in "?" because it serves two uses: login and register send their parameters as the POST
	 * body, while Facebook login appends them to this query string.
	 */
	private static final String SERVER_URL_USER = SERVER + "/e-magazine-eco/api/user.do?";
	private static final String SERVER_URL_CONTENT = SERVER + "/e-magazine-eco/api/content.do?method=getContent&service_id=1&os_id=1";
	
	/**
	 * Covers are cached as cover/<id>.png and each book lives in content/<id>/content.pdf under
	 * this folder.
	 */
	private static final String ECO_PATH = Environment.getExternalStorageDirectory() + "/ECO Challeng Magazine/";
	public static final String ECO_COVER_PATH = ECO_PATH + "cover/";
	public static final String ECO_CONTENT_PATH = ECO_PATH + "content/";

	/**
	 * These tag names are matched case-insensitively in updateContent.
	 */
	private static final String XML_RESULT = "result";
	private static final String XML_CONTENT = "content";
	private static final String XML_CONTENT_ID = "c_id";
	private static final String XML_CONTENT_NAME = "name";
	private static final String XML_CONTENT_PATH = "content_path";
	private static final String XML_CONTENT_THUM_M = "thumbnail_m";
	private static final String XML_CONTENT_CREATE_DATE = "create_date";

	private static final String ECO_ACTIVITY_PREFERENCES = "eco_challeng_magazine";
	/**
	 * Boolean key; when true, onCreate goes straight to the shelf instead of the login screen.
	 */
	private static final String ECO_PREFERENCES_REMEMBER = "eco_remember_user";
	/**
	 * Length of the community flag array allocated each time the register screen is shown.
	 */
	private static final int REGISTER_CHECK_GROUP = 5;

	/**
	 * Written on a worker thread just before the matching runnable is posted, so that runnable
	 * reads the reply to its own request.
	 */
	private String resultAllData = "";
	private boolean[] community;
	private Thread connectionThread;
	/**
	 * Created during construction on the main thread, so every Runnable posted to it runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog progressLoad;
	/**
	 * Index of the gallery page shown, which is also the index of the highlighted indicator dot;
	 * it is kept across gallery rebuilds so the same page is restored.
	 */
	public int currentPage = 0;
	/**
	 * True means the next goShelf must download the content list. onCreate and goLogin set it, and
	 * goShelf clears it after starting the fetch.
	 */
	private boolean starting = true;
	/**
	 * Null until the first updateContent; it then keeps one entry per content id in first-seen
	 * order.
	 */
	private ArrayList<ECOContentInfo> contents;
	/**
	 * Mirrors the remember checkbox and is written to preferences only once a login succeeds.
	 */
	private boolean loginRemember;

	private Runnable runnableLogin = new Runnable()
	{
		@Override
		public void run()
		{
			// Handles replies from both the password login and the Facebook login.
			checkLogin(resultAllData);
		}
	};

	private Runnable runnableRegister = new Runnable()
	{
		@Override
		public void run()
		{
			checkRegister(resultAllData);
		}
	};

	/**
	 * Posted once parsing and cover caching finish; it builds the dots and the adapter, then
	 * closes the dialog opened by getContent.
	 */
	private Runnable runnableGallery = new Runnable()
	{
		@Override
		public void run()
		{
			updateIndicator();
			updateGallery();
			if (progressLoad.isShowing())
			{
				progressLoad.dismiss();
			}
		}
	};

	/**
	 * Posted whenever a book reaches 100 percent; it only rebinds the existing adapter instead of
	 * creating a new one.
	 */
	private Runnable runnableGalleryBook = new Runnable()
	{
		@Override
		public void run()
		{
			updateBook();
			if (progressLoad.isShowing())
			{
				progressLoad.dismiss();
			}
		}
	};

	boolean videoPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before any setContentView, which goLogin or goShelf
		// call next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A single dialog is shared by login, register, content loading and book deletion, so each
		// path must dismiss it.
		progressLoad = new ProgressDialog(this);
		progressLoad.setMessage("Connecting...");
		progressLoad.setCancelable(false);
		
		boolean rememberPreference = this.getSharedPreferences(ECO_ACTIVITY_PREFERENCES, Activity.MODE_PRIVATE).getBoolean(ECO_PREFERENCES_REMEMBER, false);
		starting = true;
		Log.i("", "log : " + rememberPreference);
		
		// starting was just set to true, so the shelf path also downloads the content list.
		if (rememberPreference)
		{
			beforeShelf(null);
		}
		else
		{
			goLogin(null);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are added; returning true only allows the empty menu to be shown.
		return true;
	}

	/**
	 * Rebuilding the layout empties every field, which is how resetRegisterData clears the form.
	 */
	public void goRegister(View v) // register layout
	{
		setContentView(R.layout.register_layout);
		community = new boolean[REGISTER_CHECK_GROUP];
	}
	
	public void goLogin(View v) //login layout
	{
		// Setting starting here makes the shelf shown after the next login download the content
		// list again.
		starting = true;
		setContentView(R.layout.login_layout);
		CheckBox remember = (CheckBox) findViewById(R.id.login_remember);
		remember.setChecked(true);
		loginRemember = true;
	}
	
	/**
	 * Every caller in this class passes null.
	 */
	public void beforeShelf(View v)
	{
		goShelf(v);
	}
	public void goShelf(View v) // shelf layout
	{
		// The layout is recreated on each call, so the listeners below must be attached again
		// every time.
		setContentView(R.layout.shelf_layout);

		Gallery gallery = (Gallery) findViewById(R.id.shelf_gallery);
		gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Each gallery item is a row of four covers. The cover touched is found by testing
				// the last raw touch point (x, y from dispatchTouchEvent) against each cover's
				// on-screen rectangle, and the index is position*4 + slot; page 2 with the third
				// cover gives 2*4+2 = 10.
				int itemClicked = -1;
				Rect frame = new Rect();

				ImageView img1 = (ImageView) (view.findViewById(R.id.shelf_item1));
				img1.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = position * 4;
				}

				ImageView img2 = (ImageView) (view.findViewById(R.id.shelf_item2));
				img2.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = (position * 4) + 1;
				}

				ImageView img3 = (ImageView) (view.findViewById(R.id.shelf_item3));
				img3.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = (position * 4) + 2;
				}

				ImageView img4 = (ImageView) (view.findViewById(R.id.shelf_item4));
				img4.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = (position * 4) + 3;
				}
				// The index stays -1 when no cover was hit. On a partly filled last page, empty
				// slots give an index at or beyond contents.size() and are ignored.
				if (itemClicked >= 0 && itemClicked < contents.size())
				{
					ECOContentInfo info = contents.get(itemClicked);
					itemLongClick(info);
				}
				// Returns false, so the long press is reported as not consumed.
				return false;
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Uses the same four-slot hit test as the long press, but opens or downloads the
				// book instead.
				int itemClicked = -1;
				Rect frame = new Rect();

				ImageView img1 = (ImageView) (view.findViewById(R.id.shelf_item1));
				img1.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = position * 4;
				}

				ImageView img2 = (ImageView) (view.findViewById(R.id.shelf_item2));
				img2.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = (position * 4) + 1;
				}

				ImageView img3 = (ImageView) (view.findViewById(R.id.shelf_item3));
				img3.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = (position * 4) + 2;
				}

				ImageView img4 = (ImageView) (view.findViewById(R.id.shelf_item4));
				img4.getGlobalVisibleRect(frame);
				if (frame.contains(x, y))
				{
					itemClicked = (position * 4) + 3;
				}
				if (itemClicked >= 0 && itemClicked < contents.size())
				{
					ECOContentInfo info = contents.get(itemClicked);
					itemClick(info);
				}
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Moving to another gallery page moves the highlighted indicator dot with it.
				changePage(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Only the first shelf after launch or login goes to the server; otherwise the adapter is
		// rebuilt from the list already held.
		if (starting)
		{
			getContent();
			starting = false;
		}
		else
		{
			updateGallery();
		}
	}

	/**
	 * Dots are the children of indicator_items in page order. getChildAt returns null for an index
	 * outside the children, so a missing dot is skipped; going from page 0 to page 1 resets child
	 * 0 and highlights child 1.
	 */
	public void changePage(int page)
	{
		LinearLayout ll = (LinearLayout) findViewById(R.id.indicator_items);

		ImageView oldImg = (ImageView) (ll.getChildAt(currentPage));
		if (oldImg != null)
		{
			oldImg.setImageResource(R.drawable.shelf_indicator);
		}

		ImageView newImg = (ImageView) (ll.getChildAt(page));
		if (newImg != null)
		{
			newImg.setImageResource(R.drawable.shelf_indicator_r);
		}
		currentPage = page;
	}
	
	public void loginRememberChange(View v) //remember checkbox change
	{
		CheckBox remember = (CheckBox) v;
		// Only updates the field; the preference is written after a successful login.
		loginRemember = remember.isChecked();
	}

	public void login(View v) // login button
	{
		// The dialog is shown before validation, so the empty-field branch has to dismiss it
		// again.
		progressLoad.show();

		EditText username = (EditText) findViewById(R.id.login_username);
		EditText password = (EditText) findViewById(R.id.login_password);
		hideSoftKeyboard(username);
		if (username.getText().length() < 1 || password.getText().length() < 1)
		{
			Toast.makeText(this, "Please enter empty information.", 1000).show();
			progressLoad.dismiss();
			return;
		}
		else
		{
			// Uri.encode escapes the user's text, so an '&' or '=' in a name or password cannot
			// split the form parameters.
			StringBuffer parameters = new StringBuffer("method=login&service_id=1&os_id=1");
			parameters.append("&usr=" + Uri.encode(username.getText().toString()));
			parameters.append("&pwd=" + Uri.encode(password.getText().toString()));
			
			// Network I/O stays off the UI thread; the reply comes back through resultAllData and
			// runnableLogin.
			connectionThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					resultAllData = serverCommand(SERVER_URL_USER, parameters.toString());
					mHandler.post(runnableLogin);
				}
			});
			connectionThread.start();
		}
	}

	private void checkLogin(String resultData)
	{
		Log.i("", "check login " + resultData);
		// An empty reply means serverCommand caught an IOException, or the server returned nothing
		// but XML declaration lines.
		if (resultData == null || resultData.length() == 0)
		{
			if (progressLoad.isShowing())
			{
				progressLoad.dismiss();
			}
			connectionFail();
		}

		else if (resultData.indexOf("<resMgs>Success</resMgs>") >= 0) // login success
		{
			EditText username = (EditText) findViewById(R.id.login_username);
			hideSoftKeyboard(username);
			loginSuccess();
		}
		else // login fail
		{
			if (progressLoad.isShowing())
			{
				progressLoad.dismiss();
			}
			loginFail();
		}
	}

	private void connectionFail()
	{
		Toast.makeText(this, "Connection fail.", 1000).show();
	}

	private void loginFail()
	{
		Toast.makeText(this, "Invalid username or password.", 1000).show();
	}

	/**
	 * The shelf is shown first and the remember flag stored after it. The flag only affects what
	 * the next launch shows.
	 */
	private void loginSuccess()
	{
		if (progressLoad.isShowing())
		{
			progressLoad.dismiss();
		}
		beforeShelf(null);
		setPreference(loginRemember);
	}

	public void resetRegisterData(View v) //cancel button
	{
		goRegister(v);
	}

	public void register(View v) // register button
	{
		progressLoad.show();
		EditText username = (EditText) findViewById(R.id.register_username);
		EditText email = (EditText) findViewById(R.id.register_email);
		EditText password = (EditText) findViewById(R.id.register_password);
		
		hideSoftKeyboard(username);
		
		// All three fields must be non-empty; otherwise nothing is sent.
		if (username.getText().length() < 1  || email.getText().length() < 1 || password.getText().length() < 1)
		{
			Toast.makeText(this, "Please enter empty information.", 1000).show();
			progressLoad.dismiss();
			return;
		}
		else
		{
			StringBuffer parameters = new StringBuffer("method=register&service_id=1&os_id=1");
			parameters.append("&usr=" + Uri.encode(username.getText().toString()));
			parameters.append("&pwd=" + Uri.encode(password.getText().toString()));
			parameters.append("&email=" + Uri.encode(email.getText().toString()));
			// Sex, birthday and community are sent as fixed literals rather than taken from the
			// form.
			parameters.append("&sex=m&bday=20120331");
			parameters.append("&community=1");
			
			connectionThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					resultAllData = serverCommand(SERVER_URL_USER, parameters.toString());
					mHandler.post(runnableRegister);
				}
			});
			connectionThread.start();
		}
	}

	private void checkRegister(String resultData)
	{
		Log.i("", "check register");
		// Uses the same empty-reply and success-substring rules as checkLogin.
		if (resultData == null || resultData.length() == 0)
		{
			if (progressLoad.isShowing())
			{
				progressLoad.dismiss();
			}
			connectionFail();
		}
		else if (resultData.indexOf("<resMgs>Success</resMgs>") >= 0) // register
																		// success
		{
			registerSuccess();
		}
		else // register fail
		{
			if (progressLoad.isShowing())
			{
				progressLoad.dismiss();
			}
			registerFail();
		}
	}

	private void registerFail()
	{
		Toast.makeText(this, "Invalid username or password.", 1000).show();
	}

	/**
	 * Stores false, so after registering the next launch shows the login screen again.
	 */
	private void registerSuccess()
	{
		if (progressLoad.isShowing())
		{
			progressLoad.dismiss();
		}
		beforeShelf(null);
		setPreference(false);
	}

	/**
	 * The worker fetches, parses and caches every cover before posting runnableGallery, so the
	 * dialog stays up through all cover downloads.
	 */
	private void getContent()
	{
		progressLoad.show();
		
		connectionThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The body is empty because all parameters are already in the content URL.
				resultAllData = serverCommand(SERVER_URL_CONTENT, "");
				updateContent(resultAllData);
				mHandler.post(runnableGallery);
			}
		});
		connectionThread.start();
	}
	
	/**
	 * Runs on the worker thread. Each content element under a result element becomes one
	 * ECOContentInfo, with unknown child tags ignored. A parse failure is only logged, and the
	 * cover and disk-state passes below still run over the existing list.
	 */
	private void updateContent(String resultData)
	{
		Log.i("", "contents :\n" + resultData);

		// The list is kept across fetches, so a second fetch merges by id through addToContent
		// instead of duplicating entries.
		if (contents == null)
		{
			contents = new ArrayList<ECOContentInfo>();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			// Parses the reply from a string; serverCommand has already dropped any line
			// containing an XML declaration.
			inStream.setCharacterStream(new StringReader(resultData));
			Document doc = builder.parse(inStream);

			NodeList rootNodes = doc.getDocumentElement().getElementsByTagName(XML_RESULT);
			for (int i = 0; i < rootNodes.getLength(); i++)
			{
				NodeList nodes = rootNodes.item(i).getChildNodes();
				for (int j = 0; j < nodes.getLength(); j++)
				{
					Node node = nodes.item(j);
					String xmlNodeName = node.getNodeName();
					if (xmlNodeName.equalsIgnoreCase(XML_CONTENT))
					{
						NodeList cNodes = node.getChildNodes();
						ECOContentInfo cInfo = new ECOContentInfo();
						for (int k = 0; k < cNodes.getLength(); k++)
						{
							Node cNode = cNodes.item(k);

							if (cNode.getNodeName().equalsIgnoreCase(XML_CONTENT_ID))
							{
								cInfo.setContentId(cNode.getTextContent());
							}
							else if (cNode.getNodeName().equalsIgnoreCase(XML_CONTENT_NAME))
							{
								cInfo.setContentName(cNode.getTextContent());
							}
							else if (cNode.getNodeName().equalsIgnoreCase(XML_CONTENT_PATH))
							{
								cInfo.setContentPathUrl(cNode.getTextContent());
							}
							else if (cNode.getNodeName().equalsIgnoreCase(XML_CONTENT_THUM_M))
							{
								cInfo.setContentCoverPathUrl(cNode.getTextContent());
							}
							else if (cNode.getNodeName().equalsIgnoreCase(XML_CONTENT_CREATE_DATE))
							{
								cInfo.setCreateDate(cNode.getTextContent());
							}
						}
						addToContent(cInfo);
					}
				}
			}
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}

		// Covers are handled for every known item, including ones from earlier fetches.
		// saveBitmapFromUrl downloads each image but writes it only when <id>.png is missing.
		for (ECOContentInfo cInfo : contents)
		{
			saveBitmapFromUrl(cInfo.getContentCoverPathUrl(), ECO_COVER_PATH, cInfo.getContentId());
		}

		// Each subfolder of content/ is named by a content id. A folder holding content.pdf marks
		// that item 100 (downloaded), and a folder without it marks -1 (not downloaded). Folders
		// whose names match no item change nothing.
		File f = new File(ECO_CONTENT_PATH);
		if (f.exists())
		{
			String[] l = f.list();
			{
				for (int i = 0; i < l.length; i++)
				{
					File file = new File(ECO_CONTENT_PATH + "/" + l[i] + "/content.pdf");
					if (file.exists())
					{
						Log.i("", "have file " + l[i]);
						setContentPercentByID(l[i], 100);
					}
					else
					{
						setContentPercentByID(l[i], -1);
					}
				}
			}
		}
	}

	/**
	 * Items are matched by content id with a linear scan, and a duplicate keeps the first entry.
	 * The disk state is then recomputed for all items after every add.
	 */
	public void addToContent(ECOContentInfo cInfo)
	{
		boolean have = false;
		for (ECOContentInfo existing : contents)
		{
			if (existing.getContentId().equals(cInfo.getContentId()))
			{
				Log.i("", "have in content");
				have = true;
				break;
			}
		}
		if (have == false)
		{
			contents.add(cInfo);
			Log.i("", "add to contents");
		}

		File f = new File(ECO_CONTENT_PATH);
		if (f.exists())
		{
			String[] l = f.list();
			{
				for (int i = 0; i < l.length; i++)
				{
					File file = new File(ECO_CONTENT_PATH + "/" + l[i] + "/content.pdf");
					if (file.exists())
					{
						Log.i("", "have file " + l[i]);
						setContentPercentByID(l[i], 100);
					}
					else
					{
						setContentPercentByID(l[i], -1);
					}
				}
			}
		}
	}

	/**
	 * One dot per group of four items, rounded up: 9 items give 9/4 = 2.25, so 3 dots. New dots
	 * are added after whatever views indicator_items already holds.
	 */
	public void updateIndicator()
	{
		LinearLayout ll = (LinearLayout) findViewById(R.id.indicator_items);

		int sizeItems = contents.size();
		float indicatorPages = (float) sizeItems / 4f;
		int indicatorPage = (int) Math.ceil(indicatorPages);
		for (int i = 0; i < indicatorPage; i++)
		{
			ImageView img = new ImageView(this);
			img.setPadding(10, 10, 10, 10);
			if (i == currentPage)
			{
				img.setImageResource(R.drawable.shelf_indicator_r);
			}
			else
			{
				img.setImageResource(R.drawable.shelf_indicator);
			}
			ll.addView(img);
		}
	}
	/**
	 * Does nothing while contents is null, for example in the onResume that follows onCreate
	 * before any fetch has finished.
	 */
	public void updateGallery()
	{
		if (contents != null)
		{
			Gallery gallery = (Gallery) findViewById(R.id.shelf_gallery);
			if (gallery == null)
			{
				Log.i("", "gallery null");
			}
			else
			{
				gallery.setAdapter(new ECOContentItemsAdapter(this, contents));

				// The saved page is reselected only when it is still below the adapter's count.
				if (currentPage < gallery.getAdapter().getCount()) // goto before
																	// position
				{
					gallery.setSelection(currentPage);
				}
			}
		}
	}

	/**
	 * notifyDataSetChanged makes the gallery rebind its item views, so new download percentages
	 * show without replacing the adapter.
	 */
	public void updateBook()
	{
		Gallery gallery = (Gallery) findViewById(R.id.shelf_gallery);
		if (gallery != null)
		{
			if (gallery.getAdapter() != null)
			{
				BaseAdapter adapter = (BaseAdapter) gallery.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}

	}
	public void logout(View v) //logout button
	{
		// Clears the remember flag before leaving, so the next launch asks for credentials;
		// goLogin also marks the next shelf to download content again.
		setPreference(false);
		goLogin(null);
	}

	/**
	 * Creates the target folder, downloads and decodes the image, then stores it as name.png at
	 * 145x210. Any exception, such as a bad URL or a network or file error, is only logged,
	 * leaving no cover file.
	 */
	private void saveBitmapFromUrl(String fromUrlPath, String toUrlPath, String name)
	{
		File f = new File(toUrlPath);
		if (f.exists() == false)
		{
			f.mkdirs();
		}

		try
		{
			File imgFile = new File(toUrlPath + name + ".png");

			URL url = new URL(fromUrlPath);
			InputStream in = url.openConnection().getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			if (bmp == null)
			{
				BitmapFactory.decodeResource(getResources(), R.drawable.book);
			}
			else
			{
				if (imgFile.exists() == false)
				{
					FileOutputStream out = new FileOutputStream(toUrlPath + name + ".png");
					Log.i("", "path : " + toUrlPath + name);
					// An image already 145x210 is written as is; any other size is scaled, so
					// 290x420 uses scale factors 0.5 and 0.5.
					if (bmp.getWidth() == 145 && bmp.getHeight() == 210)
					{
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					else
					{
						Bitmap resizeBmp = getResizedBitmap(bmp, 145, 210);
						resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					out.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Chooses by download percent: -1 starts a download, 0 to 99 reports progress, and 100 opens
	 * the book. For example, 40 shows "This book is loading 40%".
	 */
	public void itemClick(ECOContentInfo content)
	{
		Log.i("", "check : " + content.getPercentDownload());
		if (content.getPercentDownload() < 0)
		{
			downloadContent(content, "");
			Toast.makeText(this, "Loading...", 1000).show();
		}
		else if (content.getPercentDownload() < 100)
		{
			Toast.makeText(this, "This book is loading " + content.getPercentDownload() + "%", 1000).show();
		}
		else
		{
			openPDF(this, content);
		}
	}
	
	/**
	 * The thumbnail folder under content/<id> is built only on the first open, on a worker thread
	 * behind a dialog. Later opens start the viewer directly with the same extras.
	 */
	public void openPDF(Context context, ECOContentInfo content)
	{
		final String rootPath = ECO_CONTENT_PATH;
		final String bookId = content.getContentId();
		final String parentPath = rootPath + bookId;
		String thumbnailPath = parentPath + PDFInitial.THUMBNAIL_PATH;
		File thumbnail = new File(thumbnailPath);
		if (thumbnail.exists() == false)
		{
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage("Initial file please wait. (Only first time)");
			progress.setCancelable(false);
			
			progress.show();
			final Handler handler = new Handler();
			
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.i("", "create thumbnail");
					PDFInitial.createPDFThumbnail(parentPath);
					// handler was created on the UI thread in this method, so the dialog is
					// dismissed and the viewer started on the UI thread, and only after thumbnail
					// creation returns.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (progress.isShowing())
							{
								progress.dismiss();
							}

							Intent intent = new Intent(ECOActivity.this, PDFViewers.class);
							intent.putExtra(PDFConfigs.STR_APPBOOK, rootPath);
							intent.putExtra(PDFConfigs.STR_BOOK_ID, bookId);
							intent.putExtra(PDFConfigs.STR_ZIP_NAME, "content");
							intent.putExtra(PDFConfigs.STR_PDF_TYPE, PDFViewers.PDF_MODE_MAGAZINE);
							intent.putExtra(PDFConfigs.STR_ENABLE_FLIP, false);
							startActivity(intent);
						}
					});
				}
			});
			Log.i("", "created thumbnail");
			t.start();
		}
		else
		{
			Intent intent = new Intent(context, PDFViewers.class);
			intent.putExtra(PDFConfigs.STR_APPBOOK, rootPath);
			intent.putExtra(PDFConfigs.STR_BOOK_ID, bookId);
			intent.putExtra(PDFConfigs.STR_ZIP_NAME, "content");
			intent.putExtra(PDFConfigs.STR_PDF_TYPE, PDFViewers.PDF_MODE_MAGAZINE);
			intent.putExtra(PDFConfigs.STR_ENABLE_FLIP, false);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Only fully downloaded books can be deleted; any other state just shows the percent.
	 */
	public void itemLongClick(final ECOContentInfo info)
	{
		Log.i("", "check : " + info.getPercentDownload());
		Log.i("", "long click");
		if (info.getPercentDownload() < 100)
		{
			Toast.makeText(this, "This book is loading " + info.getPercentDownload() + "%", 1000).show();
		}
		else
		{
			// Delete file
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setMessage("Do you want to delete book.");
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Delete", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Removes the whole content/<id> folder, but the cached cover in cover/ stays.
					// Resetting the percent to -1 makes the next tap download the book again.
					File f = new File(ECO_CONTENT_PATH + info.getContentId());
					Log.i("", "delete file :" + ECO_COVER_PATH + info.getContentId());
					if (f.exists())
					{
						progressLoad.show();
						deleteFolder(f);
						setContentPercentByID(info.getContentId(), -1);

						updateGallery();
						progressLoad.dismiss();
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * Works depth-first, deleting children before their directory, because File.delete fails on a
	 * directory that still has entries.
	 */
	public void deleteFolder(File folder)
	{
		if (folder.exists())
		{
			if (folder.isDirectory())
			{
				File[] file = folder.listFiles();
				if (file != null && file.length > 0)
				{
					for (int i = file.length - 1; i >= 0; i--)
					{
						File f = file[i];
						deleteFolder(f);
					}
					folder.delete();
				}
				else
				{
					folder.delete();
				}
			}
			else
			{
				folder.delete();
			}
		}
	}
	/**
	 * Overload taking a View; it only logs the id of the view clicked.
	 */
	public void itemClick(View v)
	{
		Log.i("", "item click " + v.getId());
	}
	/**
	 * The book folder is created before the download task starts. Setting the percent to 0 before
	 * execute makes later taps report loading instead of starting a second download.
	 */
	public void downloadContent(ECOContentInfo info, String toUrl)
	{
		File f = new File(ECO_CONTENT_PATH + info.getContentId());
		if (f.exists() == false)
		{
			f.mkdirs();
		}
		ECODownload download = new ECODownload(this, info);
		setContentPercentByID(info.getContentId(), 0);
		download.execute();

		updateGallery();
	}

	/**
	 * Width and height are scaled separately, so the aspect ratio is not kept: 200x200 to 145x210
	 * uses factors 0.725 and 1.05.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Sends postParameters as a form-encoded POST and returns the reply text line by line, each
	 * line ending in "\n". On an IOException it returns whatever was read before the failure,
	 * usually an empty string.
	 */
	protected String serverCommand(String address, String postParameters)
	{
		String response = "";
		try
		{
			URL url = new URL(address);
			// write the properties of connection
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");

			OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
			request.write(postParameters);
			request.flush();
			request.close();

			InputStreamReader isr = new InputStreamReader(connection.getInputStream());
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				// A line containing "<?xml" is dropped whole, along with any other text on that
				// line.
				int indexOfXml = line.indexOf("<?xml");
				if (indexOfXml < 0)
				{
					sb.append(line + "\n");
				}
			}
			response = sb.toString();
			isr.close();
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return response;
	} // end serverCommand
	
	/**
	 * Hides the soft keyboard using the window token of the given field.
	 */
	private void hideSoftKeyboard(EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	private void setPreference( boolean remember )
	{
		Log.i("","log set preference : " + remember);
		
		SharedPreferences myPrefs = this.getSharedPreferences( ECO_ACTIVITY_PREFERENCES, Activity.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean( ECO_PREFERENCES_REMEMBER, remember );
		// commit writes synchronously, so the value is stored before the next screen appears.
		prefsEditor.commit();
	}

	/**
	 * Updates every entry with a matching id and needs contents to exist already. Reaching 100
	 * posts runnableGalleryBook, because this method is also called from worker threads such as
	 * updateContent.
	 */
	public void setContentPercentByID(String id, int percent)
	{
		for (ECOContentInfo data : contents)
		{
			if (data.getContentId().equals(id))
			{
				data.setPercentDownload(percent);
				if (percent == 100)
				{
					mHandler.post(runnableGalleryBook);
				}
			}
		}
	}
	
	// /////////// keep touch position on screen
	int x = 0;
	/**
	 * Raw screen coordinates of the latest touch. dispatchTouchEvent sees each event before any
	 * view does, so the gallery listeners test covers against the current touch.
	 */
	int y = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		Log.i("", "on touch");
		x = (int) event.getRawX();
		y = (int) event.getRawY();
		return super.dispatchTouchEvent(event);
	}
	// /////////
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Refreshes the shelf, for example after returning from the viewer, so finished downloads
		// show.
		updateGallery();
	}
	
	// /////////////////////// Facebook sdk
	public void loginFacebook(View v)
	{
		progressLoad.show();

		Log.i("", "login with facebook");
		// Passing true allows the login UI to be shown. The callback can run on each state change,
		// and only an opened session leads to the server login.
		Session.openActiveSession(ECOActivity.this, true, new Session.StatusCallback()
		{
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				Log.i("", "session call");
				if (session.isOpened()) // have session
				{
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
					{
						@Override
						public void onCompleted(GraphUser fbUser, Response response)
						{
							Log.i("", "onCompleted ");
							if (fbUser != null)
							{
								final String facebookId = fbUser.getId();
								// Only spaces are replaced, because the name goes into a URL query
								// rather than a POST body.
								final String facebookName = fbUser.getName().replace(" ", "%20");
								Log.i("", "have user");
								
								connectionThread = new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										// Parameters go in the query string with an empty POST
										// body, and the reply is judged by checkLogin like a
										// password login.
										String parameters = "method=loginFacebook&service_id=1&os_id=1&fb_id=" + facebookId + "&fb_name=" + facebookName + "&fb_email=member@mail.example&community=1";
										resultAllData = serverCommand(SERVER_URL_USER + parameters, "");
										Log.i("", "result : " + resultAllData);
										mHandler.post(runnableLogin);
									}
								});
								connectionThread.start();
							}
							else
							{
								Log.i("", "Can't connect to facebook server");
							}
						}
					});
				}
				else
				{
					Log.i("", "no session");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// The Facebook login returns here, and the session needs the result to finish opening.
			// Errors only close the dialog.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			progressLoad.dismiss();
			e.printStackTrace();
		}

		// The dialog is closed after any returning activity, whether or not the session call
		// succeeded.
		if (progressLoad != null && progressLoad.isShowing())
		{
			progressLoad.dismiss();
		}
	}
	// /////////////////////// end Facebook sdk
}
