/*
 * Routes ad requests and Activity lifecycle calls from the IAdsManager interface to ad-network
 * adapters, which are found and built by reflection from a key-to-class-name table. init loads one
 * adapter at once and starts an InitAds task. That task waits, and when mediation is possible it
 * also waits until initMediations supplies the mediation settings; it then loads the remaining
 * adapters, sets isInit and reports the loaded keys to callback 5. The has, show, points and
 * lifecycle methods give up until isInit is true. When both mediation adapters are present,
 * rewarded video and interstitial requests are shared between them by per-network counters with
 * weighted caps, which reset once every network reaches its cap.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalbelio.ads.AdBase.TypeAds;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

	public class AdManager extends IAdsManager 
	{
		/**
		 * ALL and MULTI_MEDIATIONS are selectors for the name arguments rather than network keys:
		 * ALL walks the loaded adapters in load order, and MULTI_MEDIATIONS asks for the weighted
		 * mediation routing.
		 */
		public static final String ALL   		            = "all";
		public static final String MULTI_MEDIATIONS   		= "all+multi_mediations";
		/**
		 * Network keys: they are looked up in ads_map and m_ads, and written into the
		 * found-libraries string.
		 */
		public static final String ADTOAPP          		= "adtoapp";
		public static final String APPODEAL         		= "appodeal";
		public static final String TAPJOY           		= "tapjoy";
		public static final String APPLOVIN         		= "applovin";
		public static final String HEYZAP           		= "heyzap";
		public static final String OFFERTORO        		= "offertoro";
		public static final String APPNEXT          		= "appnext";
		public static final String APPLIFIER        		= "applifier";
		public static final String APPSPONSOR       		= "appsponsor";
		public static final String PEAK             		= "peak";
		public static final String FLYMOB           		= "flymob";
		public static final String ADGATEMEDIA           	= "adgatemedia";

		public static final String FYBER           			= "fyber";
		public static final String ADMOB           			= "admob";
		public static final String IRONSRC          		= "ironsrc";
		public static final String SURVATA          		= "survata";
		public static final String OGURY          			= "oguru";
		public static final String ADINCUBE          		= "adincube";
		public static final String TABRESEARCH          	= "tabresearch";
		public static final String ADGEM          			= "adgem";
		public static final String TAPLIGHT          		= "taplight";
		public static final String PRESAGE          		= "presage";
		public static final String AMAZONE      = "amazone";
		public static final String NATIVEX      = "nativex";
		public static final String APPLOVIN_MAX      = "applovin_max";
		/**
		 * When true, show uses the mediation routing only if the caller passes MULTI_MEDIATIONS;
		 * otherwise the routing is used for any name.
		 */
		private boolean m_force_name_ad = false;
		/**
		 * Maps a network key to the simple name of its adapter class in com.dalbelio.ads. Keys
		 * without an entry can never be loaded by findAndInitAds(String).
		 */
		static HashMap<String, String> ads_map = new HashMap<String, String>();
		/**
		 * Space-separated keys of the loaded adapters in load order; InitAds appends " all" once
		 * loading ends.
		 */
		private String mFindedLibs = "";
		/**
		 * Mediation names, weights and the total show budget, written by initMediations before
		 * InitAds is released to use them.
		 */
		String m_param_name;
		String m_param_prior;
		int m_max_count;

		static
		{
			ads_map.put(ADTOAPP, 		"AdtoAppImpl");
			ads_map.put(APPODEAL, 		"AppodealImpl");

			ads_map.put(TAPJOY, 		"TapjoyImpl");
			ads_map.put(APPLOVIN,		"ApplovinImpl");
			ads_map.put(APPLIFIER, 		"ApplifierImpl");
			ads_map.put(APPSPONSOR,		"AppSponsorImpl");
			
			ads_map.put(FLYMOB, 		"FlymobImpl");
			ads_map.put(APPNEXT, 		"AppnextImpl");

			ads_map.put(HEYZAP, 		"HeyzapImpl");
			ads_map.put(PEAK, 			"PeakImpl");

			ads_map.put(AMAZONE,        "AmazonImpl");
			ads_map.put(OFFERTORO,      "OfferToroImpl");
			ads_map.put(ADGATEMEDIA,    "AdGateMediaImpl");
			ads_map.put(FYBER,          "FyberImpl");
			ads_map.put(ADMOB,          "AdmobImpl");
			ads_map.put(IRONSRC,        "IronsrcImpl");
			ads_map.put(SURVATA,        "SurvataImpl");
			ads_map.put(OGURY,          "OguryImpl");
			ads_map.put(ADINCUBE,       "AdinCubeImpl");
			ads_map.put(TABRESEARCH,    "TapresearchImpl");
			ads_map.put(ADGEM,          "AdGemImpl");
			ads_map.put(TAPLIGHT,       "TaplightImpl");
			ads_map.put(APPLOVIN_MAX,    	"MAXImpl");
			
		}

		/**
		 * Keeps the list space-separated: "" plus "adtoapp" gives "adtoapp", then adding "tapjoy"
		 * gives "adtoapp tapjoy".
		 */
		private void addFindedLibs(String _name){
			if(!mFindedLibs.isEmpty()){
				mFindedLibs += " "+_name;
			} else{
				mFindedLibs += _name;
			}
		}
		
		/**
		 * Resolves a network key to its adapter class name. An unknown key is logged and returns
		 * false, so callers can try every key without checking first.
		 */
		private boolean findAndInitAds(String _impl_name)
		{
			String class_name = ads_map.get(_impl_name);
			if (class_name != null && class_name.length() > 0)
			{
				return findAndInitAds(class_name, _impl_name);
			}
			else 
			{
				log_force("not found kei ads " + _impl_name);
			}
			return false;
		}
		
		/**
		 * Loads, builds and registers one adapter. A missing class returns false quietly, so
		 * networks left out of the build are skipped.
		 */
		private boolean findAndInitAds(String class_name, String _name)
		{
			boolean result = false;
			try 
			{
				@SuppressWarnings("rawtypes")
				Class c = Class.forName("com.dalbelio.ads." + class_name);
				Log.e("AdManager", class_name + " start");
				// Each adapter must have a public (Activity, IAdsManager, Map) constructor;
				// otherwise NoSuchMethodException lands in the generic catch.
				Constructor<?> ctor = c.getConstructor(Activity.class, IAdsManager.class, Map.class);
				AdBase object = (AdBase) ctor.newInstance(mMainActivity, this, mResources);
				// An adapter is registered under its key for lookup, in load order in the list for
				// ALL routing, and in the found-libraries string. All three happen only after the
				// constructor succeeds.
				m_ads.put(_name, object);
				m_ads_list.add(object);
				addFindedLibs(_name);
				Log.e("AdManager", class_name + " end");
				result = true;
			} 
			catch (ClassNotFoundException e) 
			{
				if (AdBase.DEBUG) Log.e("AdManager", "class "+ class_name +" not found");
				result = false;
			} 
			catch (Exception e) 
			{
				if (AdBase.DEBUG) e.printStackTrace();
				result = false;
				// Reflection wraps constructor failures in an exception whose cause holds the real
				// message, so the cause's message is logged.
				Log.e("AdManager", "" + class_name + " error " + (e.getCause() != null ? e.getCause().getMessage() : ""));
			}
			return result;
		}
		
        /**
         * Answers whether an ad of the type is ready. The answer is false before init, so callers
         * must not treat false as final until loading ends.
         */
        private boolean has(TypeAds type, String name)
		{
        	synchronized (isInit) 
        	{
        		if (!isInit) return false;
			}
        	
        	// MULTI_MEDIATIONS checks every loaded adapter, not only the mediation ones, and a
        	// throwing adapter counts as not ready.
        	if (name.toLowerCase().compareTo(AdManager.MULTI_MEDIATIONS) == 0)
        	{
        		for(Entry<String, AdBase> entry : m_ads.entrySet()) 
				{
					try
					{
						if (entry.getValue().has(type))
						{
							return true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
        		return false;
        	}
        	
        	// ALL stops at the first adapter in load order that reports the type ready.
        	if (name.toLowerCase().compareTo(AdManager.ALL) == 0)
			{
				Iterator<AdBase> it = m_ads_list.iterator();
				while (it.hasNext())
				{
					try
					{
						if (it.next().has(type))
						{
							return true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				// Other names are looked up case-sensitively, so only the exact lowercase keys
				// match.
				AdBase base = m_ads.get(name);
				if (base != null)
				{
					if (base.has(type))
					{
						return true;
					}
				}
			}
			return false;
		}
		
		
		
		/**
		 * Checks only that the adapter class can be loaded; it builds no instance and returns
		 * false for keys missing from ads_map.
		 */
		private boolean hasContainsAds(String name)
		{
			String class_name = ads_map.get(name);
			if (class_name != null && class_name.length() > 0)
			{
				try
				{
					if (Class.forName("com.dalbelio.ads." + class_name) != null)
					{
						return true;
					}
				}
				catch (Exception e) {}
			}
			return false;
		}
		
		/**
		 * Cache for hasMultiMediations, so the class checks run once; the first call comes from
		 * init.
		 */
		private boolean initMM = false;
		private boolean asMultiMediations = false;
		/**
		 * Mediation routing is on only when both the PRESAGE and HEYZAP adapter classes can be
		 * loaded.
		 */
		private boolean hasMultiMediations()
		{
			if (initMM)
			{
				return asMultiMediations;
			}
			initMM = true;
			boolean f1 = hasContainsAds(PRESAGE);
			boolean f2 = hasContainsAds(HEYZAP);
			asMultiMediations = f1 && f2;
			log("has multi = "+ asMultiMediations);
			return asMultiMediations;
		}
		
		/**
		 * Loads the mediation adapters named in m_param_name and gives each a Prior from the
		 * weight in the same position of m_param_prior.
		 */
		private void init_multi_mediations()
		{
			log("initMediations");
			String sResult = "";
			String sPriorResult = "";
			String[] mediations = null;
			String[] prior      = null;

			// Empty settings fall back to presage and heyzap with weights 0.75 and 0.25.
			if (m_param_name.length() <= 0)
				mediations = (PRESAGE + " " + HEYZAP).split(" ");
			else 
				mediations = m_param_name.split(" ");
			
			if (m_param_prior.length() <= 0)
				prior = ("0.75 0.25").split(" ");
			else
				prior = m_param_prior.split(" ");
			
			log("|"+m_param_name+"|");
			log("|"+m_param_prior+"|");
			log("max_count= " + m_max_count);
			
			int i = 0;
			Iterator<String> it = Arrays.asList(mediations).iterator();
			while (it.hasNext())
			{
				String name = it.next();
				// More names than weights turns mediation routing off and stops loading, but
				// adapters already loaded stay registered.
				if (i >= prior.length) 
				{
					log("err prior_len="+prior.length+" mediation_len="+mediations.length);
					asMultiMediations = false;
					break;
				}
				
				boolean result = false;
				
				// Only presage and heyzap are loaded here. Any other name is skipped but still
				// uses up the weight at its position.
				if (name.compareTo(PRESAGE) == 0)
				{
					result = findAndInitAds(PRESAGE);
				}
				else if (name.compareTo(HEYZAP) == 0)
				{
					result = findAndInitAds(HEYZAP);
				}
				if (result)
				{
					// Float.parseFloat throws NumberFormatException on a non-numeric weight, and
					// nothing here catches it. A network gets a Prior only if its adapter loaded.
					Prior p = new Prior(Float.parseFloat(prior[i]), m_max_count);
					multi_mediations_prior.put(name, p);
					sResult += " " + name;
					sPriorResult += " {"+p.m_count_video+":"+p.m_max_count+"}";
					log("init "+name);
				}
				i++;
			}
			// MULTI_MEDIATIONS is listed only if the length check above left routing on.
			if (asMultiMediations)
				addFindedLibs(MULTI_MEDIATIONS);
			showMSG(sResult + "\n" + sPriorResult);
		}
		
		private final String EVENT_SHOW_VIDEO = "event_show_video";
		private final String EVENT_SHOW_INTERSTITIAL = "event_show_interstitial";
		
		/**
		 * Only rewarded video and interstitial shows raise a native event, named after the network
		 * that will show the ad; other types send nothing.
		 */
		private void sendEvent(TypeAds type, String name)
		{
			if (type == TypeAds.RewardedVideo)
			{
				CppEventManager.processEvent(EVENT_SHOW_VIDEO, name, this);
				showMSG("показалось Video " + name);
			}
			else if(type == TypeAds.Interstitial)
			{
				CppEventManager.processEvent(EVENT_SHOW_INTERSTITIAL, name, this);
				showMSG("показалось Interstitial " + name);
			}
		}
		
		/**
		 * Same as the two-argument form; addName, such as the "{count:max}" string from
		 * incMediation, only goes into the debug toast.
		 */
		private void sendEvent(TypeAds type, String name, String addName)
		{
			if (type == TypeAds.RewardedVideo)
			{
				CppEventManager.processEvent(EVENT_SHOW_VIDEO, name, this);
				showMSG("показалось Video " + name + "\n" + addName);
			}
			else if(type == TypeAds.Interstitial)
			{
				CppEventManager.processEvent(EVENT_SHOW_INTERSTITIAL, name, this);
				showMSG("показалось Interstitial " + name + "\n" + addName);
			}
		}
		
		
		
		
		private void show(TypeAds type, String name)
		{
			show(type, name, "");
		}
		
		/**
		 * Runs the choice on the UI thread. The adapter lists are read when the task runs, not
		 * when show is called.
		 */
		private void show(final TypeAds type, final String name, final String metaInfo)
		{
			log("show" + type.toString() + " : " + name +  " : " + metaInfo);
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			mMainActivity.runOnUiThread(new Runnable()
			{
					public void run()
					{
						// Mediation routing covers only rewarded video and interstitial; other
						// types fall through to the ALL or named paths below.
						if (hasMultiMediations() && (m_force_name_ad == false || name.compareTo(MULTI_MEDIATIONS) == 0))
						{
							if ((type == TypeAds.RewardedVideo) || (type == TypeAds.Interstitial))
							{
								log("hasMulti");
								String find_name = getNeededNameMediation(type);
								log("nameNeeded = " + find_name);
								// set when the preferred mediation has nothing ready and another one must be tried
								boolean is_need_limit = false;
								// An empty name (no Priors at all) shows nothing, and the counter
								// reset below still runs.
								if (find_name.length() > 0)
								{
									for(Entry<String, AdBase> entry : m_ads.entrySet()) 
									{
										try
										{
											AdBase base = entry.getValue();
											String key = entry.getKey();
											if (find_name.compareTo(key) == 0)
											{
												if (base.has(type))
												{
													String msg = incMediation(type, key);
													sendEvent(type, key, msg);
													base.show(type, metaInfo);
												}
												else
												{
													is_need_limit = true;
												}
												log("nedded show = " + !is_need_limit);
												break;
											}	
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								
								// Fallback when the chosen network has nothing ready: the first
								// adapter in HashMap order that has the type is shown, which may
								// be a non-mediation network. Its counter changes only if it has a
								// Prior.
								if (is_need_limit)
								{
									for(Entry<String, AdBase> entry : m_ads.entrySet()) 
									{
										try
										{
											AdBase base = entry.getValue();
											if (base.has(type))
											{
												is_need_limit = false;
												String key = entry.getKey();
												String msg = incMediation(type, key);
												// The "#" in the debug toast marks a fallback show.
												msg += "#";
												sendEvent(type, key, msg);
												base.show(type, metaInfo);
												is_need_limit = false;
												break;
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								
								// Counters are reset only if nothing was left unshown.
								if (is_need_limit == false)
								{
									freeHasMaxPrior();
								}
								return;
							}
						}
						
						// With ALL, a banner command goes to every adapter, while any other type
						// is shown by the first adapter in load order that has one.
						if (name.toLowerCase().compareTo(AdManager.ALL) == 0)
						{
							Iterator<AdBase> it = m_ads_list.iterator();
							while (it.hasNext())
							{
								try
								{
									AdBase base = it.next();
									if (isBanner(type) || base.has(type))
									{
										sendEvent(type, base.getName());
										base.show(type, metaInfo);
										if(isBanner(type) == false)
										{
											return;
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							// For a named network, show is called even when has() is false; only
							// the event is skipped.
							AdBase base = m_ads.get(name);
							if (base != null)
							{
								try
								{
									if (base.has(type))
									{
										sendEvent(type, name);
									}
			
									base.show(type, metaInfo);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			);
		}
		
		
		/**
		 * Debug-only toast, posted to the UI thread so it can be called from any thread.
		 */
		private void showMSG(final String text)
		{
			if (AdBase.DEBUG == false) return;
			mMainActivity.runOnUiThread(new Runnable()
			{
					public void run()
					{
						Toast.makeText(mMainActivity, text, Toast.LENGTH_LONG).show();
					}
				}
			);
		}
		
		/**
		 * Resets a type's counters for every network once all of them have reached their caps.
		 * With caps 6 and 2, video counts 6 and 2 reset both to 0, while 6 and 1 reset nothing.
		 * Video and interstitial are checked separately. An empty map counts as all full.
		 */
		public void freeHasMaxPrior()
		{
			boolean free_video = true, free_inter = true;
			for(Entry<String, Prior> entry : multi_mediations_prior.entrySet()) 
			{
				Prior prior = entry.getValue();
				if (free_video && prior.m_count_video < prior.m_max_count)
				{
					free_video = false;
				}
				
				if (free_inter && prior.m_count_inter < prior.m_max_count)
				{
					free_inter = false;
				}
			}
			
			if (free_video)
			{
				log("free prior video");
			}
			
			if (free_inter)
			{
				log("free prior inter");
			}
			
			if (free_video || free_inter)
			{
				for(Entry<String, Prior> entry : multi_mediations_prior.entrySet()) 
				{
					Prior prior = entry.getValue();
					if (free_video)
					{
						prior.m_count_video = 0;
					}
					
					if (free_inter)
					{
						prior.m_count_inter = 0;
					}
				}
			}
		}
		
		/**
		 * The first entry in HashMap order is the default. It is passed over only when its count
		 * for the type has reached its cap, and then the first later entry still under its cap is
		 * chosen. Example: caps 6 and 2, the first at 6 and the second at 1, so the second is
		 * chosen. If every network is full, the first is still returned.
		 */
		public String getNeededNameMediation(TypeAds type)
		{
			String result = "";
			
			AdManager.Prior max_prior = null;
			for(Entry<String, Prior> entry : multi_mediations_prior.entrySet()) 
			{
				String name = entry.getKey();
				AdManager.Prior prior = entry.getValue();
				if (max_prior == null)
				{
					max_prior = prior;
					result = name;
					continue;
				}
				
				if (type == TypeAds.RewardedVideo)
				{
					if (max_prior.m_count_video >= max_prior.m_max_count)
					{
						if (prior.m_count_video < prior.m_max_count)
						{
							result = name;
							break;
						}
					}
				}
				else if (type == TypeAds.Interstitial)
				{
					if (max_prior.m_count_inter >= max_prior.m_max_count)
					{
						if (prior.m_count_inter < prior.m_max_count)
						{
							result = name;
							break;
						}
					}
				}
			}
			return result;
		}
		
		
		boolean isBanner(TypeAds type)
		{
			return (type == TypeAds.Banner_visible
					|| type == TypeAds.Banner_hide);
		}
		
		/**
		 * The map serves lookups by key, and the list keeps load order for ALL routing. Both are
		 * filled only through findAndInitAds.
		 */
		Map<String, AdBase> m_ads = new HashMap<String, AdBase> ();
		List<AdBase> m_ads_list = new ArrayList<AdBase>();
		
		/**
		 * Loads the adapters off the caller's thread. The Runnable arguments are ignored.
		 */
		class InitAds extends AsyncTask<Runnable, Void, Void> 
		{
	        protected Void doInBackground(Runnable... runnables) 
			{
	        	log("start init ads wait");
				try
				{
					// WAIT_TIME is read here, so setParam changes it only if called before this
					// point.
					Thread.sleep(AdBase.WAIT_TIME);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				log("second step");
				// wait until initMediations has supplied the mediation parameters
				try
				{
					while (true)
					{
						Thread.sleep(1000);
						synchronized(AdManager.this.is_start_init_ads) {
							if (AdManager.this.is_start_init_ads == true) {
								break;
							}
						}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				log("start init ads");

				// These three adapters are built on the background thread, and the rest are built
				// on the UI thread in the posted task below.
				findAndInitAds(ADTOAPP);
				findAndInitAds(APPODEAL);
				findAndInitAds(TAPLIGHT);

				mMainActivity.runOnUiThread(new Runnable()
				{
						public void run()
						{	
							findAndInitAds(OGURY);
							findAndInitAds(TAPJOY);
							findAndInitAds(APPLOVIN);
							findAndInitAds(APPLIFIER);
							findAndInitAds(APPSPONSOR);
							findAndInitAds(FLYMOB);
							findAndInitAds(APPNEXT);
							// In the mediation case the two mediation adapters are loaded through
							// init_multi_mediations with their weights; otherwise they are loaded
							// plainly.
							if(hasMultiMediations()){
								init_multi_mediations();
							}else{
								findAndInitAds(PRESAGE);
								findAndInitAds(HEYZAP);
							}
							findAndInitAds(AMAZONE);
							findAndInitAds(OFFERTORO);
							findAndInitAds(ADGATEMEDIA);
							findAndInitAds(FYBER);
							// The admob adapter is loaded only on API level 14 or later.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								findAndInitAds(ADMOB);
							}
							findAndInitAds(IRONSRC);

							findAndInitAds(ADINCUBE);
							findAndInitAds(TABRESEARCH);
							findAndInitAds(ADGEM);
					    	findAndInitAds(APPLOVIN_MAX);
							for (AdBase ad : m_ads_list) {
								log(ad.getName());
							}
							// isInit is set only after every adapter is registered, which releases
							// the guarded methods.
							synchronized (isInit) {
								isInit = true;
							}
							// Even with no adapters loaded, the list ends up as " all".
							mFindedLibs+=" "+ALL;
							// The callback registered under key 5 receives the final
							// space-separated library list.
							IAdsManagerCallback cb = mCallbacks.get(5);
							if(cb!=null) {
								cb.callback(mFindedLibs);
							}


						}
					}
				);
				
				return null;
			}	
		}
		
		Map<String, String> mResources;
		Map<String, Prior> multi_mediations_prior = new HashMap<String, AdManager.Prior>();
		/**
		 * Show counters for one mediation network, with a cap shared by video and interstitial.
		 */
		class Prior
		{
			int m_count_video = 0;
			int m_count_inter  = 0;
			int m_max_count = 0;
			
			public Prior(float prior, int _max_count) 
			{
				// The cast truncates: a budget of 10 with weight 0.25 gives 2.5, so the cap is 2.
				// A budget of 0 gives 0.
				m_max_count = (int)(_max_count * prior);
				log("m_max_count = " + m_max_count);
			}
		}
		
		Activity mMainActivity = null;
		Map<Integer, IAdsManagerCallback> mCallbacks = null;
		/**
		 * Reads take a lock on this Boolean. It turns true only at the end of InitAds.
		 */
		Boolean isInit = false;
		/**
		 * InitAds polls this flag. init sets it to false only when mediation routing is possible,
		 * and initMediations sets it back to true.
		 */
		Boolean is_start_init_ads = true;
		
		/**
		 * Returns 0 before init, for an unknown network, or when the adapter throws.
		 */
		@Override
		public int getPoints(String sNetName) 
		{
			synchronized (isInit) 
			{
				if (!isInit) return 0;
			}
			
			AdBase base = m_ads.get(sNetName);
			if (base == null)
				return 0;
			try
			{
				return base.getPoints();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public void spendPoints(String sNetName) 
		{
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			AdBase base = m_ads.get(sNetName);
			if (base == null)
				return;
			try
			{
				base.spendPoints();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Always false; banners are not checked here.
		 */
		@Override
		public boolean hasBanner(String name)
		{
			return false;
		}
		
		@Override
		public boolean hasDebug(String name)
		{
			return has(TypeAds.Debug, name);
		}
		
		@Override
		public boolean hasInterstitial(String name)
		{
			return has(TypeAds.Interstitial, name);
		}
		
		@Override
		public boolean hasOffer(String name)
		{
			return has(TypeAds.Offer, name);
		}
		
		@Override
		public boolean hasVideo(String name)
		{
			return has(TypeAds.RewardedVideo, name);
		}
		
		/**
		 * The visible flag selects the show or hide banner type; both go through the ALL or named
		 * paths of show.
		 */
		@Override
		public void showBanner(String name, boolean visible)
		{
			if (visible)
				show(TypeAds.Banner_visible, name);
			else
				show(TypeAds.Banner_hide,   name);
		}
		
		@Override
		public void showDebug(String name)
		{
			show(TypeAds.Debug, name);
		}
		
		@Override
		public void showInterstitial(String name)
		{
			show(TypeAds.Interstitial, name);
		}
		
		@Override
		public void showOffer(String name)
		{
			show(TypeAds.Offer, name);
		}
		
		@Override
		public void showVideo(String name, String metaInfo)
		{
			show(TypeAds.RewardedVideo, name, metaInfo);
		}
		
		/**
		 * Must run before the other methods: it stores the Activity, resources and callbacks that
		 * adapters and callbacks need, then starts loading.
		 */
		@Override
		public void init(Activity mainActivity, Map<String, String> resources, Map<Integer, IAdsManagerCallback> callbacks)
		{		
			mMainActivity = mainActivity;
			mCallbacks = callbacks;
			mResources = resources;
			log("init");

			findAndInitAds(SURVATA);
			// Holds InitAds until initMediations is called when mediation is possible. Otherwise
			// loading goes on after WAIT_TIME.
			is_start_init_ads = hasMultiMediations() == false;
			(new InitAds()).execute();
		}
		
		/**
		 * Stores the mediation settings and releases InitAds. These settings are used only when
		 * init found both mediation classes.
		 */
		@Override
		public void initMediations(String name, String prior, int max_prior)
		{
			log("initMediations");
			synchronized (is_start_init_ads) 
			{
				m_param_name = name;
				m_param_prior = prior;
				m_max_count = max_prior;			
				is_start_init_ads = true;
			}
		}
		
		/**
		 * Forwards results to every adapter once loaded; a failure in one adapter does not stop
		 * the others.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					entry.getValue().onActivityResult(requestCode, resultCode, data);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		
		/**
		 * The first adapter in HashMap order that consumes the back press ends the loop, so the
		 * order between adapters is unspecified.
		 */
		@Override
		public boolean onBackPressed()
		{
			synchronized (isInit) 
			{
				if (!isInit) return false;
			}
			
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					if (entry.getValue().onBackPressed())
					{
						return true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return false;
		}
		
		/**
		 * The lifecycle forwards below drop the event until init completes, so events sent during
		 * loading are not passed on.
		 */
		@Override
		public void onDestroy()
		{
			log("onDestroy");
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					entry.getValue().onDestroy();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onPause()
		{
			log("onPause");
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					entry.getValue().onPause();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onResume()
		{
			log("onResume");
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					entry.getValue().onResume();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onStart()
		{
			log("onStart");
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					entry.getValue().onStart();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onStop()
		{
			log("onStop");
			synchronized (isInit) 
			{
				if (!isInit) return;
			}
			
			for(Entry<String, AdBase> entry : m_ads.entrySet()) 
			{
				try
				{
					entry.getValue().onStop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Forwards meta to the callback registered under the same type key. It needs the map
		 * stored by init, and unregistered types are ignored. The debug switch does nothing.
		 */
		@Override
		public void notify(int type, String meta)
		{
			if (AdBase.DEBUG)
			{
				switch (type)
				{
					default: break;
				}
			}
			
			IAdsManagerCallback cb = mCallbacks.get(type);
			if (cb != null)
				cb.callback(meta);
		}
		
		
		
		void log(String text)
		{
			AdBase.log(TAG, text);
		}
		
		void log_force(String text)
		{
			AdBase.log_force(TAG, text);
		}

		
		/**
		 * Sets the static debug flag and wait time in AdBase, which affects every adapter as well.
		 */
		public void setParam(boolean debug, long wait_time)
		{
			AdBase.DEBUG = debug;
			AdBase.WAIT_TIME = wait_time;
		}
		
		@Override
		public String getFindedLibs()
		{
			return  mFindedLibs;
		}
		
		/**
		 * Takes effect on later show calls, because show reads the flag when its UI task runs.
		 */
		public void setForceNameAd(boolean force)
		{
			m_force_name_ad = force;
		}

		private static final String TAG = "AdManager";

		/**
		 * Increments the named network's counter for video or interstitial and returns it as
		 * "{count:cap}", for example "{3:6}". Returns "" when the name has no Prior or the type is
		 * neither.
		 */
		public String incMediation(TypeAds type, String name)
        {
			String result = "";
			for(Entry<String, Prior> entry : multi_mediations_prior.entrySet()) 
			{
				String key = entry.getKey();
				AdManager.Prior prior = entry.getValue();

				if (key.compareTo(name) != 0) 
				{
					continue;
				}

				if (type == TypeAds.RewardedVideo)
				{
					prior.m_count_video++;
					result = "{"+prior.m_count_video+":"+prior.m_max_count+"}";
				}
				else if (type == TypeAds.Interstitial)
				{
					prior.m_count_inter++;
					result = "{"+prior.m_count_inter+":"+prior.m_max_count+"}";
				}
				break;
			}

			return result;
		}
	}
