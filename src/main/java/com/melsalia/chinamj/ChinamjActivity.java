/*
 * Hosts the game: on creation it goes fullscreen, reads the display size, loads a sound, picks
 * four distinct random indices, shows the menu view and starts a thread that connects to the game
 * server. The show methods swap the whole content view, and each view gets this activity so it can
 * read the screen size and call the native functions from the chinamj library. Once connected, a
 * receive thread feeds raw chars into onDataReceived, which cuts them into fixed packets; a type-1
 * packet stores an update URL and signals the handler.
 */
package com.melsalia.chinamj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melsalia.chinamjs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

public class ChinamjActivity extends Activity {
	/**
	 * Defaults only; onCreate overwrites both with the real display size, which the views use to
	 * choose between their two layouts.
	 */
	int screenWidth=800;
	int screenHeight=480;

    Handler handler = new ActivityHandler(this);
    
    boolean isRunning = true;
    private Thread connectThread=null;
	private Runnable connectRunnable = new ConnectRunnable(this);
    Socket socket;
    BufferedReader reader = null;
    private PrintWriter writer=null;  
    /**
     * Overwritten with the hello message after connecting, then with each read's length and first
     * char by the receive thread.
     */
    String socketstatus="未收到数据";
    /**
     * receiveBuffer, packetChars, pendingChars and updateUrl stay null until connectServer gets
     * past the connect call, so onDataReceived must not run before that.
     */
    char[] receiveBuffer;
    private Thread receiveThread=null;
    private         char[] packetChars;
    /**
     * Every server packet is exactly this many chars; onDataReceived splits the incoming stream on
     * this size.
     */
    private         int packetSize=129;
    private Runnable receiveRunnable = new ReceiveRunnable(this);
    char[] updateUrl;	
    MediaPlayer player;
    int[] tileIndices;
    private LinearLayout adLayout;
    
    public native int getgameinfo(char[] info);
    public native void newgame();
    public native int ontimer();
    public native int playmj(char [] result);
    public native int chooseaction(char[] result);
    public native int getplayeraction(char[] result);
    public native void newplay();
    public native int setrull(int command,int value);
    public native int getgamepalyerscore(int [] playerScores);
    static {
        // Runs once when the class is initialized, before any native method can be called.
        System.loadLibrary("chinamj");
    }
     @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
         Display localDisplay = getWindowManager().getDefaultDisplay();
         screenWidth = localDisplay.getWidth();
         screenHeight = localDisplay.getHeight();
        // Released in onDestroy.
        player=MediaPlayer.create(this, R.raw.outmj);
        tileIndices=new int[4];
        Random random = new Random();
        // pick four distinct values in 0..11, giving up after 1000 tries per slot
 	    for(int i=0;i<4;i++)
 	    {
 	    	int j=0;
 	    	for(int k=0;k<1000;k++)
 	    	{
 	    		tileIndices[i]=random.nextInt(12);
 	    		int duplicate=0;
 	    		for(j=0;j<i;j++)
 	    		{
 	    			if(tileIndices[i]==tileIndices[j])
 	    			{
 	    				duplicate=1;
 	    				break;
 	    			}
 	    		}
 	    		if(duplicate==0)
 	    			break;
 	    	}
 	    }
 	    showMainView();  
    	// Connecting runs on its own thread so the connect timeout never blocks the UI thread.
    	connectThread = new Thread(connectRunnable);
        connectThread.start();
       
    }

     @Override
     protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
      @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
    	        confirmExit();
                // Returning true consumes the key, so the activity is not finished by default;
                // exit happens only through the dialog.
                return true;
            } else {
            	return super.onKeyDown(keyCode, event);
            }
        }
    public final void showMainView()
    {
    	// Each show method replaces the entire content view with a newly built view.
    	setContentView(new MenuView(this,this));
    }
    
    public final void showGameView()
    {
    	setContentView(new BoardView(this,this));
    }
    
    public final void showRuleView()
    {
    	setContentView(new RuleSelectView(this,this));
    }
 
    public final void showAdScreen()
    {
    	setContentView(new GameBoardView(this,this));
        //showAdd    google ad	
        adLayout = new LinearLayout(this);   
        adLayout.setOrientation(LinearLayout.VERTICAL);    
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);     
        // The vertical ad layout is added on top of the game board, filling the parent, rather
        // than replacing it.
        addContentView(adLayout,layoutParams);    
        AdView adView = new AdView(this,AdSize.BANNER, "YOUR_AD_UNIT_ID");    
        adLayout.addView( adView ); 
        AdRequest request = new AdRequest();
        adView.loadAd(request);

    }
    
	public final void connectServer() {
		boolean connected=false;
		try {
			this.socket = new Socket();
			InetSocketAddress address = new InetSocketAddress("game-server.example",8004);
			// Waits at most 3000 ms; a failure throws IOException, caught below, which leaves
			// connected false so no receive thread starts and the buffers stay null.
			socket.connect(address,3000);
			receiveBuffer=new char[8192+packetSize];
			packetChars=new char[8192+packetSize];
			pendingChars= new char[packetSize];
			updateUrl= new char[120];
			// Bytes are decoded as GBK, so the lengths seen by onDataReceived count chars, not
			// bytes.
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),"gbk"));
			writer = new PrintWriter(socket.getOutputStream(),true); 
			// A fixed 12-char greeting, zero except at three positions, sent right after
			// connecting.
			char[] hello =new char[12];
			for(int i=0;i<12;i++)
			{
				hello[i]=0;
			}
			hello[1]=1;
			hello[2]=2;
			hello[10]=3;
			writer.write(hello,0,12);
			// PrintWriter auto-flush applies only to println, printf and format, so write needs
			// this explicit flush.
			writer.flush();
			socketstatus=String.valueOf(hello);
			connected=true;
		} catch (IOException e) {
		}
		if (connected==true) 
		{			
			Log.v("123", "连接上了");
			 receiveThread = new Thread(receiveRunnable);
			 receiveThread.start();
		}
	}
    private char[] pendingChars;
    private int pendingLength=0;   
  	/**
  	 * Example with 129-char packets: 50 pending plus 300 new gives 350; 350 % 129 = 92, so chars
  	 * 258..349 become the new pending tail and 350 / 129 = 2 full packets are dispatched. A call
  	 * with dataLen 0 leaves the pending tail untouched.
  	 */
  	public final void onDataReceived(char[] rData,int dataLen) 
  	 {
  		   
  		 if(dataLen!=0)
  		 {
  			
  		  // reassemble fixed-size packets of packetSize chars; keep the incomplete tail for the next call
  		  int i;
  		  // The pending tail goes first, so a packet split across two reads is rejoined in order.
  		  for(i=0;i<pendingLength;i++)
  		  {
  			packetChars[i]=pendingChars[i];			  
  		  }
  		  for(i=0;i<dataLen;i++)
  		  {
  			 packetChars[pendingLength+i]=rData[i];
  		  }
  		  int totalLength=pendingLength+dataLen;
  		  // The tail is saved before dispatch; the loop below reads only whole packets.
  		  if(totalLength%packetSize!=0)
  		  {  
  			  pendingLength=totalLength%packetSize;
  			  for(i=0;i<totalLength%packetSize;i++)
  	  		  {
  				  pendingChars[i]=packetChars[totalLength/packetSize*packetSize+i]; 			  
  	  		  }
  		  }	
  		  else
  		  {
  			  pendingLength=0;  			  
  		  }
  		 for(i=0;i<totalLength/packetSize;i++)
 		  {
  			char[] packet=new char[packetSize];
  			for(int j=0;j<packetSize;j++)
  			{
  				packet[j]=packetChars[packetSize*i+j];	   				
  			}
  			
  			 // The first char is the packet type; any type other than 1 is ignored.
  			 switch(packet[0])
  			 {
  	  		   case 1: 
  	  			{	  				  				 
  	  				 // Chars 1..120 hold the update URL; zero chars become spaces, so a short URL
  	  				 // comes out padded with trailing spaces.
  	  				 for(int j=0;j<120;j++)
  			  		  {
  			  			updateUrl[j]=packet[j+1];
  			  			if(updateUrl[j]==0)
  			  			{	
  			  				updateUrl[j]=' ';
  			  			}
  			  				
  			  		  }
  				  // Posts code 102 to the handler; this call runs on the receive thread.
  				  handler.sendEmptyMessage(102); 
  				  }	 
  	  		   break;  
  			 }   		   		  
 		  }	  
  		  
  		 }
  	 }
  	
  	  public final void showUpgradeDialog()
  	    {
  	    	// The cancel button does nothing beyond closing; the upgrade button opens updateUrl.
  	    	new AlertDialog.Builder(this)
  			.setIcon(R.drawable.icon)
  			.setTitle("正宗中国麻将")  	
  			.setMessage("游戏现在已经有了更新内容，是否进行升级？")
  			.setNegativeButton("取消", new DismissUpgradeListener(this))
  			.setPositiveButton("升级", new UpgradeClickListener(this))
  			.show();
  	    }
  	    
  	  public final void confirmExit()
  	    {
  	    	// Only the confirm button acts, ending the process through ExitConfirmListener.
  	    	new AlertDialog.Builder(this)
  			.setIcon(R.drawable.icon)
  			.setTitle("正宗中国麻将")
  			.setMessage("你要退出游戏吗?")
  			.setNegativeButton("取消", new CancelExitListener(this))
  			.setPositiveButton("确定",new ExitConfirmListener(this))
  			.show();
  	    }
		
}
