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
	int screenWidth=800;
	int screenHeight=480;

    Handler handler = new ActivityHandler(this);
    
    boolean isRunning = true;
    private Thread m_Thread=null;
	private Runnable mRunnable = new ActivityRunnable(this);
    Socket socket;
    BufferedReader bffin = null;
    private PrintWriter pwntout=null;  
    String socketstatus="未收到数据";
    char[] netchar;
    private Thread m_Thread1=null;
    private         char[] netcharbak;
    private         int nsize=129;
    private Runnable mRunnable1 = new ReceiveRunnable(this);
    char[] updateUrl;	
    MediaPlayer player;
    int[] tileIndices;
    private LinearLayout mainlayout;
    
    public native int getgameinfo(char[] jszTmp);
    public native void newgame();
    public native int ontimer();
    public native int playmj(char [] jszRet);
    public native int chooseaction(char[] jszRet);
    public native int getplayeraction(char[] jszRet);
    public native void newplay();
    public native int setrull(int nCmd,int nValue);
    public native int getgamepalyerscore(int [] nPlayerScore1);
    static {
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
 	    		int bFlag=0;
 	    		for(j=0;j<i;j++)
 	    		{
 	    			if(tileIndices[i]==tileIndices[j])
 	    			{
 	    				bFlag=1;
 	    				break;
 	    			}
 	    		}
 	    		if(bFlag==0)
 	    			break;
 	    	}
 	    }
 	    showMainView();  
    	m_Thread = new Thread(mRunnable);
        m_Thread.start();
       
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

            if (keyCode == 4) {
    	        confirmExit();
                return true;
            } else {
            	return super.onKeyDown(keyCode, event);
            }
        }
    public final void showMainView()
    {
    	MenuView mv= new MenuView(this,this);
    	setContentView(mv);
    }
    
    public final void showGameView()
    {
    	BoardView gamev= new BoardView(this,this);
    	setContentView(gamev);
    }
    
    public final void showRuleView()
    {
    	RuleSelectView myView= new RuleSelectView(this,this);
    	setContentView(myView);
    }
 
    public final void showAdScreen()
    {
    	GameBoardView myView= new GameBoardView(this,this);
    	setContentView(myView);    	
        //showAdd    google ad	
        mainlayout = new LinearLayout(this);   
        mainlayout.setOrientation(LinearLayout.VERTICAL);    
        WindowManager.LayoutParams mParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);     
        addContentView(mainlayout,mParam);    
        AdView adView = new com.google.ads.AdView(this,AdSize.a, "YOUR_AD_UNIT_ID");    
        mainlayout.addView( adView ); 
        AdRequest request = new AdRequest();
        adView.loadAd(request);

    }
    
	public final void connectServer() {
		boolean conncetbool=false;
		try {
			this.socket = new Socket();
			InetSocketAddress sockaddr = new InetSocketAddress("game-server.example",8004);
			socket.connect(sockaddr,3000);
			netchar=new char[8192+nsize];
			netcharbak=new char[8192+nsize];
			netcharbak2= new char[nsize];
			updateUrl= new char[120];
			bffin = new BufferedReader(new InputStreamReader(socket.getInputStream(),"gbk"));
			pwntout = new PrintWriter(socket.getOutputStream(),true); 
			char[] buffers1 =new char[12];
			for(int i=0;i<12;i++)
			{
				buffers1[i]=0;
			}
			buffers1[1]=1;
			buffers1[2]=2;
			buffers1[10]=3;
			pwntout.write(buffers1,0,12);
			pwntout.flush();
			socketstatus=String.valueOf(buffers1);
			conncetbool=true;
		} catch (IOException e) {
		}
		if (conncetbool==true) 
		{			
			Log.v("123", "连接上了");
			 m_Thread1 = new Thread(mRunnable1);
			 m_Thread1.start();
		}
	}
    private char[] netcharbak2;
    private int datalen1=0;   
  	public final void onDataReceived(char[] rData,int dataLen) 
  	 {
  		   
  		 if(dataLen!=0)
  		 {
  			
  		  // reassemble fixed-size packets of nsize chars; keep the incomplete tail for the next call
  		  int i;
  		  for(i=0;i<datalen1;i++)
  		  {
  			netcharbak[i]=netcharbak2[i];			  
  		  }
  		  for(i=0;i<dataLen;i++)
  		  {
  			 netcharbak[datalen1+i]=rData[i];
  		  }
  		  int datalen2=datalen1+dataLen;
  		  if(datalen2%nsize!=0)
  		  {  
  			  datalen1=datalen2%nsize;
  			  for(i=0;i<datalen2%nsize;i++)
  	  		  {
  				  netcharbak2[i]=netcharbak[datalen2/nsize*nsize+i]; 			  
  	  		  }
  		  }	
  		  else
  		  {
  			  datalen1=0;  			  
  		  }
  		 for(i=0;i<datalen2/nsize;i++)
 		  {
  			char[] chartmpin=new char[nsize];
  			for(int j=0;j<nsize;j++)
  			{
  				chartmpin[j]=netcharbak[nsize*i+j];	   				
  			}
  			
  			 switch(chartmpin[0])
  			 {
  	  		   case 1: 
  	  			{	  				  				 
  	  				 for(int j=0;j<120;j++)
  			  		  {
  			  			updateUrl[j]=chartmpin[j+1];
  			  			if(updateUrl[j]==0)
  			  			{	
  			  				updateUrl[j]=' ';
  			  			}
  			  				
  			  		  }
  				  handler.sendEmptyMessage(102); 
  				  }	 
  	  		   break;  
  			 }   		   		  
 		  }	  
  		  
  		 }
  	 }
  	
  	  public final void showUpgradeDialog()
  	    {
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
  	    	new AlertDialog.Builder(this)
  			.setIcon(R.drawable.icon)
  			.setTitle("正宗中国麻将")
  			.setMessage("你要退出游戏吗?")
  			.setNegativeButton("取消", new CancelExitListener(this))
  			.setPositiveButton("确定",new ExitConfirmListener(this))
  			.show();
  	    }
		
}
