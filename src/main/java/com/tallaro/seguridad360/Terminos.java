package com.tallaro.seguridad360;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public final class Terminos extends Activity implements View.OnClickListener {

	private boolean loading = true;
	private WebView webView;

	private final WebViewClient pageClient = new WebViewClient() {
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        if (loading) {
	            findViewById(R.id.progressRelative).setVisibility(View.VISIBLE);
	            findViewById(R.id.relativeWebView).setVisibility(View.GONE);
	        }
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        if (loading) {
	            findViewById(R.id.relativeWebView).setVisibility(View.VISIBLE);
	            findViewById(R.id.progressRelative).setVisibility(View.GONE);
	            loading = false;
	        }
	    }

	    @Override
	    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
	            if (error != null && "net::ERR_CACHE_MISS".equals(error.getDescription())) {
	                if (request != null) {
	                    String requestedUrl = request.getUrl().toString();
	                    webView.loadUrl(requestedUrl);
	                    loading = true;
	                }
	            } else {
	                Toast.makeText(Terminos.this,
	                        getString(R.string.error) + (error != null ? error.getDescription() : null),
	                        Toast.LENGTH_SHORT)
	                        .show();

	                findViewById(R.id.retryLayout).setVisibility(View.VISIBLE);
	                findViewById(R.id.relativeWebView).setVisibility(View.GONE);

	                loading = true;
	            }
	        }
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);

	        if ("net::ERR_CACHE_MISS".equals(description)) {
	            webView.loadUrl(failingUrl);
	            loading = true;
	        } else {
	            Toast.makeText(Terminos.this,
	                    getString(R.string.error) + description,
	                    Toast.LENGTH_SHORT)
	                    .show();

	            findViewById(R.id.retryLayout).setVisibility(View.VISIBLE);
	            findViewById(R.id.relativeWebView).setVisibility(View.GONE);

	            loading = true;
	        }
	    }


	};

	private void showExitDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.terminos_de_uso_message))
				.setNegativeButton(getString(android.R.string.cancel), (d, w) -> { })
				.setPositiveButton(getString(R.string.salir), (d, w) -> {
					// Salir sin aceptar términos
					setResult(Activity.RESULT_CANCELED);
					finish();
				})
				.show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView w) {
		WebSettings set = w.getSettings();
		set.setJavaScriptEnabled(true);
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setBuiltInZoomControls(true);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			showExitDialog();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonAceptoTerminos:
			// Guardar en preferencias
			SharedPreferences.Editor editor = getSharedPreferences("parametros_pre", Context.MODE_PRIVATE).edit();
			editor.putBoolean("terminos", true);
			editor.apply();
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.buttonCancelarTerminos:
			// Salir sin aceptar términos
			showExitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminos);

		final ProgressBar progressBar = findViewById(R.id.progressBarCabecera);
		final TextView textView = findViewById(R.id.textViewCabeceraLoading);
		final Button buttonAcepto = findViewById(R.id.buttonAceptoTerminos);
		final Button buttonCancelar = findViewById(R.id.buttonCancelarTerminos);
		final Button buttonRetry = findViewById(R.id.buttonRetry);
		buttonAcepto.setOnClickListener(this);
		buttonCancelar.setOnClickListener(this);

		webView = findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				findViewById(R.id.cabecera_loading).setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
				textView.setText(String.format(Locale.getDefault(), "%d%%", newProgress));
				if (newProgress == 100) {
					findViewById(R.id.cabecera_loading).setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(pageClient);
		configureWebView(webView);

		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.terminos_web_url)); //Load url to web-view
		}

		buttonRetry.setOnClickListener(view -> {
			// Reintentar la carga
			webView.loadUrl(getString(R.string.terminos_web_url));

			findViewById(R.id.retryLayout).setVisibility(View.GONE);
		});
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
    }

}
