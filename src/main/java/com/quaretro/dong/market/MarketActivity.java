/*
 * Android screen for browsing apps fetched from a server, filtering them by hot list, category or
 * search, opening one app's detail page, and starting downloads. Each network load runs on a
 * worker thread that calls getJson and posts a message code to mhandler on the main thread.
 * mhandler dismisses the shared spinner, then either refills the list adapter or fills the detail
 * view and flips the ViewFlipper to child 1. Results reach mhandler through appinfo_list,
 * class_list, App_moreinfo and msg.obj, and the more_* fields carry the shown app to the
 * detail-page buttons. It also has DOM parsers that build App_Info lists, category names or an
 * App_More from XML text.
 */
package com.quaretro.dong.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quaretro.dong.BaseActivity;
import com.quaretro.dong.MarketUser;
import com.quaretro.dong.R;
import com.quaretro.dong.entity.App_Info;
import com.quaretro.dong.entity.App_More;
import com.quaretro.dong.net.getJson;
import com.quaretro.dong.service.AsyncImageLoader;
import com.quaretro.dong.service.DownloadFile;
import com.quaretro.dong.service.func;
import com.quaretro.dong.util.checkNet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MarketActivity extends BaseActivity
{
	//*********************控件*********************//
	private Gallery	galleryad;
	private ListView lvMarket;
	private ViewFlipper vfmarket;
	private Button btnback;
	private Button btninstall;
	private RadioGroup rgmarket;
	private ProgressDialog ProgDlg;
	private ProgressDialog mpDialog;
	private View Info_View;
	private Button i_btniinstall;
	private Button i_btnmore;
    private TextView i_tvappmsg;
	private Gallery i_migallery;
	/**
	 * Download counter for the batch install button: set to the number of selected apps and
	 * counted down as each DownloadFile is started.
	 */
	private int bat_file_flag = 0;
	private Dialog Dlg;
	private Dialog Dlg_search;
	
	
	//*********************数据*********************//
	private List<App_Info> appinfo_list = new ArrayList<App_Info>();
	/**
	 * Category names from the first load; show_class_Dlg turns them into a String array, so its
	 * elements must be Strings.
	 */
	private List<?> class_list;
	/**
	 * Written by the LoadAppMore worker thread and read by mhandler when getAppMoreSuccess
	 * arrives.
	 */
	private App_More App_moreinfo;
	private String myDevice_id = "";
	
	
	/**
	 * Message codes sent by the worker threads; mhandler switches on msg.what with these values.
	 */
	private final int getInfo1 = 0;
	private final int getInfo1Fail = 1;
	private final int getAgainSuccess = 2;
	private final int getAgainFail = 3;
	private final int getAppMoreSuccess = 4;
	private final int getAppMoreFail = 5;
	/**
	 * Options menu item id, checked in onOptionsItemSelected.
	 */
	protected static final int	MENU_Conf = 1;

	/**
	 * First load, started once by LoadMarket. It reports success only when both the hot app list
	 * and the category list are non-null and non-empty. Any other result, including an exception,
	 * sends getInfo1Fail. A Thread can be started only once, so LoadMarket must not run twice on
	 * one instance.
	 */
	Thread loadinfo = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				appinfo_list =getJson.getAppList("hot", "", myDevice_id,MarketActivity.this);
				class_list =getJson.getClasList(MarketActivity.this);
				if(appinfo_list != null && class_list != null && appinfo_list.size() > 0 && class_list.size() > 0)
				{
					Message msg = mhandler.obtainMessage(getInfo1,getInfo1,0);  
					mhandler.sendMessage(msg);
				}
				else
				{
					Message msg = mhandler.obtainMessage(getInfo1Fail,0,0);  
					mhandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = mhandler.obtainMessage(getInfo1Fail,0,0);  
				mhandler.sendMessage(msg);
			}
		}
	});
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity (the
	 * main thread) and runs every UI change posted by the worker threads. Every message dismisses
	 * mpDialog first, because each loader shows it before starting its thread.
	 */
	private Handler	mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			mpDialog.dismiss();
			 switch(msg.what)
			   {
			   case getInfo1:
				   // The adapter is created on the first successful load; getAgainSuccess
				   // later reuses it through set_list, or creates it if the first load failed.
				   mAdapter = new MySimpleAdapter(MarketActivity.this,appinfo_list,lvMarket,btninstall);
			       lvMarket.setAdapter(mAdapter);
				  break;
			   // Shared by the hot, category and search reloads: the new list arrives in msg.obj.
			   // The old list is cleared, replaced, and handed to the adapter, and the count is
			   // shown.
			   case getAgainSuccess:
				   if(appinfo_list != null)
				   appinfo_list.clear();
					appinfo_list = (List<App_Info>)msg.obj;
					if (mAdapter == null) {
						mAdapter = new MySimpleAdapter(MarketActivity.this,appinfo_list,lvMarket,btninstall);
						lvMarket.setAdapter(mAdapter);
					}
				   	mAdapter.set_list(appinfo_list);
				   	mAdapter.notifyDataSetChanged();
				   	mAdapter.show_btn();
					show_progDlg("共有 " + appinfo_list.size() +" 个软件！");
				   break;
			   case getInfo1Fail:
				    show_progDlg("获取数据失败，请重试或检测网络！");
				   break; 			   	
			   case getAgainFail:
				    show_progDlg("加载应用失败，请重试！");
				   break; 			  
			   // The detail page is the inflated market_info view, which onCreate adds to the
			   // flipper after its first child, so it is child 1.
			   case getAppMoreSuccess:
				   show_MyAppInfo(App_moreinfo,Info_View);
				   vfmarket.setDisplayedChild(1);
				   break;
			   case getAppMoreFail:
				   show_progDlg("加载应用详情失败，请重试！");
				   break; 
			   }
		}

	};
	
	private MySimpleAdapter mAdapter;

	private AsyncImageLoader	asyncImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The device id is read before any load because every getJson request and DownloadFile
		// call passes it.
		myDevice_id = checkNet.get_deviceID(this);
		setContentView(R.layout.market);
		// The spinner must exist before LoadMarket, which shows it, and before any handler
		// message, which dismisses it.
		mpDialog=new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		mpDialog.setTitle("提示");
		mpDialog.setIcon(android.R.drawable.ic_dialog_info);
		mpDialog.setMessage("正在加载应用，请稍候……");
		mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		
		
		vfmarket = (ViewFlipper) findViewById(R.id.vfmarket);
		vfmarket.setDisplayedChild(0);
        vfmarket.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left));
		// Added after the layout's own children, so it becomes child index 1, which mhandler and
		// onKeyDown use for the detail page.
		Info_View = addView(R.layout.market_info);
		vfmarket.addView(Info_View);

		rgmarket = (RadioGroup) findViewById(R.id.rgmarket);
		galleryad = (Gallery) findViewById(R.id.galleryad);
		lvMarket = (ListView) findViewById(R.id.lvMarket);
		btninstall = (Button) findViewById(R.id.btninstall);
		btnback = (Button) findViewById(R.id.btnmarketback);
		
		galleryad.setVisibility(View.GONE);
		
		//开始加载列表
		LoadMarket();
		lvMarket.setOnItemClickListener(itemclick);
		rgmarket.setOnCheckedChangeListener(radio_check);
		btninstall.setOnClickListener(btninstall_click);
		btnback.setOnClickListener(btnback_click);

	}

	
	
	//加载应用列表
	private void LoadMarket() {
		mpDialog.show();
		loadinfo.start();
	}

	/**
	 * Inflates with a null parent, so the layout's root layout_ attributes take effect only once
	 * the view is added to a container.
	 */
	private View addView(int resource) {
		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(resource, null);

		return view;
	}
	
    @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       super.onCreateOptionsMenu(menu);
       //-设置菜单----------
       menu.add(Menu.NONE, MENU_Conf, 1, "登记工号").setIcon(R.drawable.config);
       
       // Returning true makes the menu visible. Its only item opens MarketUser.
       return true;
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       
       super.onOptionsItemSelected(item);
       
       switch(item.getItemId()) {
       case MENU_Conf:
       	startActivity(new Intent(MarketActivity.this, MarketUser.class));
       	break;  

       default:
           break;
       }
       
       return true;
   }
	
   //-加载软件详细信息----------------------
	private void LoadAppMore(final String getid) {
		mpDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					App_moreinfo = getJson.getAppMore(getid,myDevice_id,MarketActivity.this);
			        if(App_moreinfo != null)
			        {
						Message message = new Message();
						message.what = getAppMoreSuccess;
						mhandler.sendMessage(message);
			        }else{
			        
						Message message = new Message();
						message.what = getAppMoreFail;
						mhandler.sendMessage(message);
			        }
				} catch (Exception e) {
					Message message = new Message();
					message.what = getAppMoreFail;
					mhandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Fills the detail view from an App_More and wires its buttons. The more_* fields are reset
	 * before the null check so that, for a null App_More, the install, share and expand handlers
	 * do not act on the previously shown app.
	 */
	private void show_MyAppInfo(App_More App_moreinfo,View View_Info) {
		    i_btniinstall = (Button)View_Info.findViewById(R.id.btniinstall);
		    i_btnmore = (Button)View_Info.findViewById(R.id.btnmore);
	        i_tvappmsg = (TextView)View_Info.findViewById(R.id.tvappmsg);
	        i_migallery = (Gallery)View_Info.findViewById(R.id.migallery);
			View_Info.findViewById(R.id.btnmsend).setOnClickListener(sms_click);
		    more_app_info = "";
		    more_app_url = "";
		    more_app_name = "";
		    more_app_id = "";
		if(App_moreinfo != null){
		((TextView)View_Info.findViewById(R.id.tviappname)).setText(App_moreinfo.getapp_name());
		((TextView)View_Info.findViewById(R.id.tviversion)).setText("版本:" + App_moreinfo.getapp_ver());
		((TextView)View_Info.findViewById(R.id.tvisize)).setText("大小:" + App_moreinfo.getapp_size());
                
            //******************图标************************//
		    String icon_Url = App_moreinfo.getIcon_Url();
            asyncImageLoader = new AsyncImageLoader();
            ImageView imageView = (ImageView)View_Info.findViewById(R.id.ivicons);
            // The tag is set before the async load. When the image arrives, the callback finds the
            // view by URL plus "2". If another app has been opened in the meantime, the tag no
            // longer matches, the lookup returns null and the late image is dropped.
            imageView.setTag(icon_Url + "2");
            
            Drawable cachedImage = asyncImageLoader.loadDrawable(this,icon_Url, 
            		new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) vfmarket.findViewWithTag(imageUrl + "2");
                    if (imageViewByTag != null && imageDrawable != null)
                    {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    }
                }
            });
            //缓存图片还是系统图片
            if(cachedImage == null)
            {
            	((ImageView)View_Info.findViewById(R.id.ivicons)).setImageResource(R.drawable.nopic);
            }else{
            	((ImageView)View_Info.findViewById(R.id.ivicons)).setImageDrawable(cachedImage);
            }
                
			//-**********软件描述，过长时折叠*******************//                
		    String appInfo = App_moreinfo.getapp_info();
		    // Long descriptions are folded. For example, a 45-character text shows its first 29
		    // characters plus "..." and reveals the expand button, while a 30-character text is
		    // shown whole with the button hidden.
		    if(appInfo != null && appInfo.length() > 30)
		    {
		    more_app_info = appInfo;
            i_btnmore.setVisibility(View.VISIBLE);
		    i_tvappmsg.setText(appInfo.substring(0, 29) + "...");
            i_btnmore.setOnClickListener(more_click);
            // true means the text is currently folded; more_click flips it on every tap.
            more_flag = true;
		    }
		    else
		    {
                i_btnmore.setVisibility(View.GONE);
		    i_tvappmsg.setText("" + appInfo);
		    }
		    
			//-**********判断app软件是否有安装*******************//  
		    if(func.is_apk_install(this, App_moreinfo.getapp_Package()))
		    {
		    i_btniinstall.setEnabled(false);
		    i_btniinstall.setText("已安装");
		    }else{   	
		    i_btniinstall.setEnabled(true);
		    i_btniinstall.setText("安装");
		    i_btniinstall.setOnClickListener(more_install_click);
		    }
		    more_app_url = App_moreinfo.getapp_url();
		    more_app_name = App_moreinfo.getapp_name();
		    more_app_id = App_moreinfo.getId().toString();
		    //*******************截屏图片******************//
		    List<String> image_url = new ArrayList<String>();
		    image_url.add(App_moreinfo.getImage_Url());
		    
            if (image_url != null && image_url.size() > 0) {
            	myGallery adapter = new myGallery(this,image_url);
            	i_migallery.setAdapter(adapter);
            }
		}
	} 
	private boolean more_flag;
	private String more_app_info;
	private String more_app_url;
	private String more_app_name;
	private String more_app_id;

	/**
	 * Positions map straight into appinfo_list, so the adapter must show that same list in the
	 * same order. Rows whose id is -101 open no detail page.
	 */
	private OnItemClickListener itemclick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			  App_Info ainfo = appinfo_list.get(position);
              if(ainfo.getId() != -101)
              {
            	  LoadAppMore(ainfo.getId().toString());  
              }
		}
	};
	
	
	private OnClickListener more_click = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
        	// Nothing happens unless show_MyAppInfo stored a description longer than 30
        	// characters.
        	if(TextUtils.isEmpty(more_app_info))
        	{
        		return;
        	}
        	
        	try {
	            // Toggles between the full text and the same 29-character folded form that
	            // show_MyAppInfo uses, swapping the button label to match.
	            if (more_flag)
	            {
	            	i_btnmore.setText("收起全文");
	        	    i_tvappmsg.setText(more_app_info);
	                more_flag = false;
	            }
	            else
	            {
	        	    i_tvappmsg.setText(more_app_info.substring(0, 29) + "...");
	                more_flag = true;
	            	i_btnmore.setText("阅读全文");

	            }
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
	};
	
	private OnClickListener more_install_click = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
        	try {
        		// Starts a download for the app shown on the detail page, using the name, URL and
        		// id that show_MyAppInfo stored.
        		new DownloadFile(MarketActivity.this,more_app_url,more_app_name,more_app_id,myDevice_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
	};
	
	private OnClickListener sms_click = new OnClickListener() {
		public void onClick(View v) {
			try {
            // An empty "smsto:" recipient lets the SMS app ask for the number. The body holds the
            // shown app's name and download URL.
            Intent sendIntent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "smsto:" ));
            String smsBody = "【" + more_app_name + "】这个软件不错，你试试看！" + more_app_url;
            sendIntent.putExtra( "sms_body", smsBody); 
            startActivity( sendIntent );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	//-获取首页推荐的软件-----
	private void LoadTuiJian() {
		mpDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<App_Info> temp_listinfo = getJson.getAppList("hot", "", myDevice_id,MarketActivity.this);
			        if(temp_listinfo != null && temp_listinfo.size() > 0)
			        {
						Message message = new Message();
						message.what = getAgainSuccess;
						message.obj = temp_listinfo;
						mhandler.sendMessage(message);}
			        else{
			        
						Message message = new Message();
						message.what = getAgainFail;
						mhandler.sendMessage(message);
			        }
				} catch (Exception e) {
					Message message = new Message();
					message.what = getAgainFail;
					mhandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * Returns the text of the first matching element's first child. A missing tag, an empty
	 * element or any other error yields "", so callers that parse numbers from it get a
	 * NumberFormatException.
	 */
	private String getNodeValue(NodeList TagValue)
	{
		String tmp_str = "";
		try {
			tmp_str = TagValue.item(0).getChildNodes().item(0).getNodeValue().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tmp_str;		
	}
	
	//-禁止DOCTYPE，防止外部实体注入----------------
	private static DocumentBuilderFactory newSafeFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Fallback for parsers without that feature: entity references are left unexpanded
			// instead of rejecting DOCTYPE.
			factory.setExpandEntityReferences(false);
		}
		return factory;
	}
	
	//-解析XML数据----------------
	public final List<App_Info> xml_appList(String XmlContent) {
		List<App_Info> tmp_applist = new ArrayList<App_Info>();
		//-----xml分析-------
		DocumentBuilder 		builder;
		DocumentBuilderFactory 	factory = newSafeFactory();
		if(XmlContent != null)
		{
			try {
				
				builder = factory.newDocumentBuilder();
				// getBytes uses the platform default charset, which is UTF-8 on Android, so the
				// XML must be in that encoding.
				InputStream temp_input = new ByteArrayInputStream( XmlContent.getBytes() );
				Document dom = builder.parse(temp_input);
				
				NodeList items 	= dom.getDocumentElement().getElementsByTagName("app_info");      			
				for( int i = 0;i < items.getLength();i++)
				{
					Element SoapElement = (Element)items.item(i);
					App_Info tmp_appinfo = new App_Info();
					boolean issel;
					int temp_sel = Integer.parseInt(getNodeValue(SoapElement.getElementsByTagName("is_sel")));
					// Only the value 1 marks an app as selected; any other integer leaves it
					// unselected.
					if(temp_sel == 1)
					{
						issel = true;
					}
					else
					{
						issel = false;
					}
			       
					tmp_appinfo.setId(Integer.valueOf(getNodeValue(SoapElement.getElementsByTagName("id"))));
					tmp_appinfo.setsel(issel);
					tmp_appinfo.setapp_name(getNodeValue(SoapElement.getElementsByTagName("app_name")));
					tmp_appinfo.setIcon_Url(getNodeValue(SoapElement.getElementsByTagName("Icon_Url")));
					tmp_appinfo.setapp_ver(getNodeValue(SoapElement.getElementsByTagName("app_ver")));
					tmp_appinfo.setapp_size(getNodeValue(SoapElement.getElementsByTagName("app_size")));
					tmp_appinfo.setapp_url(getNodeValue(SoapElement.getElementsByTagName("app_url")));
					tmp_appinfo.setapp_Package(getNodeValue(SoapElement.getElementsByTagName("appPackage")));
					tmp_applist.add(tmp_appinfo);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		
		return tmp_applist;
	}
	//-解析app软件类型XML数据----------------
	public final List<String> xml_appClass(String XmlContent) {
		List<String> tmp_applist = new ArrayList<String>();
		//-----xml分析-------
		DocumentBuilder 		builder;
		DocumentBuilderFactory 	factory = newSafeFactory();
		if(XmlContent != null)
		{
			try {
				
				builder = factory.newDocumentBuilder();
				InputStream temp_input = new ByteArrayInputStream( XmlContent.getBytes() );
				Document dom = builder.parse(temp_input);
				
				NodeList items = dom.getDocumentElement()
				.getElementsByTagName("cz_app_classResult").item(0).getChildNodes();      			
				for( int i = 0;i < items.getLength();i++)
				{
					Element result = (Element)items.item(i);
					String tmp_class = result.getChildNodes().item(0).getNodeValue();
					tmp_applist.add(tmp_class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return tmp_applist;
	}
	
	//-解析app软件XML数据----------------
	public final App_More xml_appmore(String XmlContent) {
		App_More tmp_appinfo = new App_More();
		//-----xml分析-------
		DocumentBuilder 		builder;
		DocumentBuilderFactory 	factory = newSafeFactory();
		if(XmlContent != null)
		{
			try {
				
				builder = factory.newDocumentBuilder();
				InputStream temp_input = new ByteArrayInputStream( XmlContent.getBytes() );
				Document dom = builder.parse(temp_input);
				
				NodeList items 	= dom.getDocumentElement().getElementsByTagName("app_more");
				if(items.getLength() >= 1)
				{
					Element SoapChilds = (Element)items.item(0);
					tmp_appinfo.setId(Integer.valueOf(getNodeValue(SoapChilds.getElementsByTagName("id"))));
					tmp_appinfo.setapp_name(getNodeValue(SoapChilds.getElementsByTagName("app_name")));
					tmp_appinfo.setIcon_Url(getNodeValue(SoapChilds.getElementsByTagName("Icon_Url")));
					tmp_appinfo.setapp_ver(getNodeValue(SoapChilds.getElementsByTagName("app_ver")));
					tmp_appinfo.setapp_size(getNodeValue(SoapChilds.getElementsByTagName("app_size")));
					tmp_appinfo.setapp_url(getNodeValue(SoapChilds.getElementsByTagName("app_url")));
					tmp_appinfo.setapp_Package(getNodeValue(SoapChilds.getElementsByTagName("appPackage")));
					tmp_appinfo.setapp_info(getNodeValue(SoapChilds.getElementsByTagName("app_info")));
					tmp_appinfo.setImage_Url(getNodeValue(SoapChilds.getElementsByTagName("Image_Url")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return tmp_appinfo;
	}
	
	
	/**
	 * Builds a new search dialog on every call. Dlg_search is assigned before show, so both button
	 * handlers can dismiss it.
	 */
	private void show_search_Dlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		
		final View textEntryView = factory.inflate(R.layout.market_search, null);
		builder.setTitle("搜索软件");
		builder.setView(textEntryView); 
		builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				  EditText epName = (EditText)textEntryView.findViewById(R.id.actNames);
				  String serach_value = epName.getEditableText().toString();
		          // Empty input only passes a prompt to show_progDlg and starts no search.
		          if (TextUtils.isEmpty(serach_value))
		          {
		        	  show_progDlg("请输入要搜索的内容！");
		          }else{
					Dlg_search.dismiss();
		            SearchApp(serach_value);		        	  
		          }
			}
		});      
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Dlg_search.dismiss();
			}
		});
		
		Dlg_search = builder.create();
		if (!Dlg_search.isShowing()) {
			Dlg_search.show();
		}		

	}
	/**
	 * Collects apps that are both selected and not installed, keeping URLs and ids in two parallel
	 * lists. It then starts one DownloadFile per entry. For example, three apps set bat_file_flag
	 * to 3, start downloads for indexes 0, 1 and 2, and count it back down to 0.
	 */
	private OnClickListener btninstall_click = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
                //-收集选中且未安装的应用
                List<String> url_list = new ArrayList<String>();
                List<Integer> id_list = new ArrayList<Integer>();
                 for (App_Info item : appinfo_list) {
                     if(!func.is_apk_install(MarketActivity.this, item.getapp_Package()) && item.getsel())
                     {
                         url_list.add(item.getapp_url());
                         id_list.add(item.getId());
                     }
                 }
                
                if (url_list != null && url_list.size() > 0)
                {
                	if(bat_file_flag == 0)
                	{
                		bat_file_flag = url_list.size();
                    	int i = 0;
                    	while (bat_file_flag > 0) {
                			new DownloadFile(MarketActivity.this, url_list.get(i).toString(),
                					         "",id_list.get(i).toString(),myDevice_id);
                    		bat_file_flag--;
                			i++;
                		}                		
                	}else{
                        show_progDlg("应用下载中，请稍后继续下载");
                	}

                }
                else
                {
                	// Also reached when every selected app is already installed, since those are
                	// filtered out above.
                	show_progDlg("还未选中要安装的应用！");
                }
                
        }
	};
	
	/**
	 * Clears the list before finishing, the same as pressing back on the list page.
	 */
	private OnClickListener btnback_click = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
        	if(appinfo_list != null)
        	{
        		appinfo_list.clear();
        	}
    		finish();
        }
	};
	
	
	//-------------------------
	
	private RadioGroup.OnCheckedChangeListener radio_check = new RadioGroup.OnCheckedChangeListener() {
		// Popular reloads the hot list, sort opens the category dialog, and search opens the
		// search dialog.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			  RadioButton radioButton; 
			switch(checkedId)
			{
			case R.id.rdpopular:
				LoadTuiJian();
				break;
			case R.id.rdsort:
				//-获取软件类型
				show_class_Dlg();
				// The sort button is unchecked right after its dialog opens, so it does not stay
				// selected while the category dialog is up.
				radioButton = (RadioButton)MarketActivity.this.findViewById(checkedId); 
	            radioButton.setChecked(false);
				break;
			case R.id.rdsearch:
				show_search_Dlg();
				break;
			}
		}
	};
	
	/**
	 * Reads class_list, which is filled by the first load; when that load failed, it says so.
	 */
	private void show_class_Dlg() {
		
		if (class_list == null) {
			show_progDlg("获取数据失败，请重试或检测网络！");
			return;
		}
		// Copies the wildcard-typed list into a List<Object> so toArray can fill a String[]. A
		// non-String element would throw ArrayStoreException.
		List<Object> l_obj = new ArrayList<Object>();
		for(Object temp_obj : class_list)
		{
			l_obj.add(temp_obj);
		}
		
		//获取列表选项
		final String[] items = l_obj.toArray(new String[l_obj.size()]);
				// The dialog is built once, from the categories at the first call, and reused
				// afterwards.
				if (Dlg == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MarketActivity.this);
					builder.setTitle("选择应用类型");
					builder.setSingleChoiceItems(items, -1, classOnClick);
					Dlg = builder.create();
				}
				// 显示对话框
				if (!Dlg.isShowing()) {
					Dlg.show();
				}
	}
	private DialogInterface.OnClickListener classOnClick = new DialogInterface.OnClickListener() {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			//-关闭对话框
			Dlg.dismiss();
			// which is an index into the dialog items, which were copied from class_list in order,
			// so both refer to the same entry.
			String select_class = class_list.get(which).toString();
			//-开始搜索自己选择的class
	          if (!TextUtils.isEmpty(select_class))
	          {
	        	  LoadClass(select_class);
	          }

		}
	};
	
	
	//--------------软件分类加载__________
	private void LoadClass(final String class_name) {
		mpDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<App_Info> temp_cz_info =getJson.getAppList("list", class_name, myDevice_id,MarketActivity.this);
					if(temp_cz_info != null && temp_cz_info.size() > 0)
					{
						Message message = new Message();
						message.what = getAgainSuccess;
						message.obj = temp_cz_info;
						mhandler.sendMessage(message);
					}
					else
					{
					
					Message message = new Message();
					message.what = getAgainFail;
					mhandler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = getAgainFail;
					mhandler.sendMessage(message);					
				}
			}
		}).start();
	}
	//--------------应用搜索加载__________
	private void SearchApp(final String app_search) {
		mpDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					List<App_Info> temp_cz_info =getJson.getAppList("search", app_search, myDevice_id,MarketActivity.this);
					if(temp_cz_info != null && temp_cz_info.size() > 0)
					{
						Message message = new Message();
						message.what = getAgainSuccess;
						message.obj = temp_cz_info;
						mhandler.sendMessage(message);
					}
					else
					{
					
					Message message = new Message();
					message.what = getAgainFail;
					mhandler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = getAgainFail;
					mhandler.sendMessage(message);					
				}
			}
		}).start();
	}
	//----------------显示全屏提示
	public final void show_progress(String msg) {
		if (ProgDlg == null)
		{
			ProgDlg = new ProgressDialog(this);
			ProgDlg.setIndeterminate(true);
			ProgDlg.setCancelable(true);
		}
		ProgDlg.setMessage(msg);
		// 显示对话框
		if (!ProgDlg.isShowing()) {
			ProgDlg.show();
		}
	}
	//----------监听返回键----------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean resultL = true;
		// Back on the detail page (child 1) returns to the list. On the list it clears
		// appinfo_list and finishes. In both cases the key is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			/** 捕抓返回键 */
		{
			if(vfmarket.getDisplayedChild() == 1)
			{
				vfmarket.setDisplayedChild(0);
			}
			else{
	        	if(appinfo_list != null)
	        	{
	        		appinfo_list.clear();
	        	}
				finish();
			}
		}
		else
		{
			// Keys other than back keep their default handling.
			resultL = super.onKeyDown(keyCode, event);
		}

		return resultL;
	}
}
