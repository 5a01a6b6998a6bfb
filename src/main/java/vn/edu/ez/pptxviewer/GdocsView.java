/*
 * Shows a document in a WebView by loading a remote viewer page whose url parameter is the file
 * URI built from the "path" extra of the launching intent. JavaScript and wide viewports are
 * switched on for that page. The nested client keeps every navigation the page starts inside the
 * same WebView.
 */
package vn.edu.ez.pptxviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class GdocsView extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gdocs_view);
    Intent i =  getIntent();
    Toast toast = Toast.makeText(this,"aaaa"+i.getStringExtra("path")+"abc",Toast.LENGTH_LONG);
    toast.show();
    String  path = i.getStringExtra("path");
    WebView mContView = findViewById(R.id.containWebView);
    mContView.setWebViewClient(new AppWebViewClients());
    mContView.getSettings().setPluginState(WebSettings.PluginState.ON);
    mContView.getSettings().setJavaScriptEnabled(true);
    mContView.getSettings().setUseWideViewPort(true);
    try {
      mContView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.fromFile(new File(path)));
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  //Cac su kien doi tung view
  public class AppWebViewClients extends WebViewClient {
    public AppWebViewClients(){}
    @Override
    //dieu kienz de loadurl
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
    }

  }
}
