/*
 * Shows a web page inside a CustomWebView, using the launching intent's "url" extra as the address
 * and its "name" extra as the toolbar title. onCreate sets up four pieces: the settings, a page
 * client that toggles the progress bar, handleIntentUrl for routing certain links to outside apps,
 * and a download listener that opens files elsewhere. An upward fling hides the toolbar, and so
 * does landscape. While in landscape, toolbarHidden keeps a downward fling from showing the
 * toolbar again. Back steps through the page history before closing the activity with a slide
 * transition.
 */
package com.jalretor.india;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import coders.hub.fm.radio.R;

import com.jalretor.india.config.AppConfig;
import com.jalretor.india.view.CustomWebView;
import com.safedk.android.utils.Logger;

import java.net.URISyntaxException;
import java.util.HashMap;

public final class WebviewActivity extends AppCompatActivity {
    /**
     * Raw map from an id to its View, created on first use by findCachedView.
     */
    private HashMap viewCache;
    private CustomWebView webView;
    /**
     * True only while in landscape, as set by onConfigurationChanged; SwipeGestureListener reads
     * it so a downward fling doesn't bring the toolbar back.
     */
    private boolean toolbarHidden;

    // Logs the call, then starts the activity; a null intent, or one no app takes, is ignored.
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Logs the call, then starts the activity; a null intent, or one no app takes, is ignored.
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Looks a view up once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        // If no view has this id, null is stored, but it reads back as absent, so the lookup
        // repeats on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webview);
        // The toolbar must be set as the action bar before getSupportActionBar can return it for
        // the up arrow below.
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        if (this.getSupportActionBar() != null) {
            ActionBar actionBar = this.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar = this.getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(true);
        }

        TextView titleView = (TextView) this.findCachedView(ViewIds.custom_toolbar_title);
        // A missing "name" extra gives null, which the TextView shows as empty text.
        titleView.setText(this.getIntent().getStringExtra("name"));

        this.webView = findViewById(R.id.webView);

        // Flings on the page go to SwipeGestureListener, which shows or hides the toolbar.
        GestureDetector gesture = new GestureDetector(this, new SwipeGestureListener());
        webView.setGestureDetector(gesture);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings = this.webView.getSettings();
        settings.setDomStorageEnabled(true);

        settings = this.webView.getSettings();
        settings.setAllowFileAccess(false);

        settings = this.webView.getSettings();
        settings.setAllowContentAccess(true);

        settings = this.webView.getSettings();
        // A fixed user-agent string replaces the WebView default, so sites see that client
        // identity rather than this device's.
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");

        this.webView.setWebChromeClient(new WebChromeClient());

        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.progress);
        // Shown at once. If nothing is loaded below (no network or no "url" extra), no page event
        // fires and the bar stays visible.
        progressBar.setVisibility(View.VISIBLE);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressBar bar = (ProgressBar) findCachedView(ViewIds.progress);
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ProgressBar bar = (ProgressBar) findCachedView(ViewIds.progress);
                bar.setVisibility(View.VISIBLE);
            }

            // Both overloads defer to handleIntentUrl; returning true stops the WebView from
            // loading the link itself.
            @Override
            @RequiresApi(api = 21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleIntentUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleIntentUrl(view, url);
            }
        });
        // Downloads are not fetched here: the file URL goes to whatever app handles a VIEW intent
        // for it, and is dropped if none does.
        this.webView.setDownloadListener((DownloadListener) (new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivityFromActivity(WebviewActivity.this, intent);
            }
        }));
        // Without a network, only a short toast appears and no page loads.
        if (!AppConfig.instance.isNetworkAvailable(this)) {
            Toast.makeText(this, this.getString(R.string.no_network_bar_text), Toast.LENGTH_SHORT).show();
        } else {
            String url = this.getIntent().getStringExtra("url");
            if (url != null) {
                this.webView.loadUrl(url);
            }
        }
    }

    // Hands app-specific URL schemes and intent:// links to other apps instead of loading them here.
    public final boolean handleIntentUrl(WebView view, String url) {
        if (url != null) {
            // Any of the five listed prefixes, for example "tel:123", goes straight to a VIEW
            // intent for another app. Such a link counts as handled even if no app takes it.
            if (!url.startsWith("whatsapp://") &&
                    !url.startsWith("market://") &&
                    !url.startsWith("vnd:youtube") &&
                    !url.startsWith("tel:") &&
                            !url.startsWith("mailto:")) {
                if (url != null) {
                    if (url.startsWith("intent://")) {
                        try {
                            Context context = view.getContext();
                            Intent parsed = Intent.parseUri(url, 1);
                            if (parsed != null) {
                                Intent intent = parsed;
                                // Stops the current load, then narrows the intent: BROWSABLE is
                                // required and the explicit component and selector are cleared, so
                                // it can only resolve by matching.
                                view.stopLoading();
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                intent.setSelector((Intent) null);
                                PackageManager packageManager = context.getPackageManager();
                                // If no activity resolves the intent, the browser_fallback_url
                                // extra, when present, opens as a VIEW intent instead. When it is
                                // absent, the intent becomes null and startActivityFromContext
                                // drops it, yet the link is still reported as handled.
                                if (packageManager.resolveActivity(intent, 65536) == null) {
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    intent = fallbackUrl == null ? null : new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl));
                                }

                                startActivityFromContext(context, intent);
                                return true;
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                startActivityFromContext(view.getContext(), new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On a match with this fixed item id, the superclass back handling runs directly, skipping
        // this class's history walk, so the activity closes even when the page could go back.
        if (item.getItemId() == 16908332) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        // Landscape hides the toolbar and sets toolbarHidden; any other orientation shows it and
        // clears the flag.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
            toolbar.setVisibility(View.GONE);
            this.toolbarHidden = true;
        } else {
            Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            this.toolbarHidden = false;
        }
    }

    /**
     * Watches flings on the web view and returns false on every path, so the gesture is never
     * consumed.
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        public SwipeGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Only single-pointer flings with both events present are acted on; multi-touch
            // gestures are left alone.
            if (event1 != null && event2 != null && event1.getPointerCount() <= 1 && event2.getPointerCount() <= 1) {
                try {
                    // Y grows downward, so start minus end above 20 means an upward swipe. Going
                    // from y=500 to y=450 gives 50 and hides the toolbar, while a move of 20 or
                    // less in either direction changes nothing.
                    if (event1.getY() - event2.getY() > 20) {
                        Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
                        toolbar.setVisibility(View.GONE);
                        webView.invalidate();
                        return false;
                    }

                    if (event2.getY() - event1.getY() > 20) {
                        // A downward swipe shows the toolbar only while toolbarHidden is false,
                        // that is, outside landscape.
                        if (!toolbarHidden) {
                            Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
                            toolbar.setVisibility(View.VISIBLE);
                            webView.invalidate();
                        }
                        return false;
                    }
                } catch (Exception e) {
                    webView.invalidate();
                }

            }
            return false;
        }
    }

    /**
     * Static accessors that return the given instance's fields.
     */
    public static final CustomWebView getWebView(WebviewActivity $this) {
        return $this.webView;
    }

    public static final boolean isToolbarHidden(WebviewActivity $this) {
        return $this.toolbarHidden;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
        }
    }
}
