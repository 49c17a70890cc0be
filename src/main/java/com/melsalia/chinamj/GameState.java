/*
 * Holds the table state for one game: tile objects for the wall, discard piles and melds, plus
 * many counters and flags for turns, claims and scoring. The constructor allocates every array and
 * tile object first and then calls resetRound, which clears the per-round controls. resetRound
 * writes into meldCounts, isPlayable and tileOpened, so it must never run before they exist. Tile
 * and meld arrays are filled with new objects rather than left null, so callers can read any slot
 * without a null check.
 */
package com.melsalia.chinamj;

/**
 * <p>游戏桌面数据定义类</p>
 * <p>游戏用到的各种数据结构</p>
 */
final class GameState 
{
	public boolean hasTile = false;
	boolean isReady = false;
	public int phase = 0;
	public int currentPlayer = -1;
	public int seatOffset;
	boolean isHumanTurn = false;
	public int shuffleMark=0;
	private int shuffleIndex=0;
	private int drawIndex=0;
	public int playerIndex;
	public int handSize = 0;
	int tileCount = 0;
	public int gameRound = 1;
	public int roundIndex;
	public int score;
	public int roundCount = 1;
	private int lastActionType = 0;
	private int reservedIndex = 0;
	private int reservedStep = 1;
	/**
	 * Fifteen slots, each given a Tile by the constructor.
	 */
	public Tile[] discardPiles=new Tile[15];
	public int actionCode;
	/**
	 * Fifty-two wall tiles, all created in the constructor; resetRound never touches them.
	 */
	public Tile[] wallTiles;
	public boolean isAuto;
	private boolean isDealer;
	/**
	 * players and opponents each hold 5 Meld entries, the same count as meldCounts.
	 */
	public Meld[] players;
	public Meld[] opponents;
	private int[] meldCounts;
	private char[] handTiles;
	private char[] meldTiles;
	private char[] pongTiles;
	private int[] chowCounts;
	private int[] kongCounts;
	private boolean[][] chowTable;
	private boolean[] hasKong;
	private boolean[] isDiscarded;
	/**
	 * Set to true for all 15 positions on every reset.
	 */
	public boolean[] isPlayable;
	private boolean[] tileOpened;
	private boolean hasDrawn;
	private boolean declaredKong;
	private int pendingCount;
	private boolean isRiichi;
	public boolean isWaiting;
	private int lastDiscardIndex;
	public Tile discardTile;
	private boolean isChow;
	private char lastTile;
	private int handCount;
	private boolean canPong;
	private boolean canKong;
	private boolean canHu;
	private boolean canChow;
	private int turnCount;
	private int drawCount;
	private char windChar;
	public Tile lastDraw;
	public Tile winTile;
	private Tile bestTile;
	private Tile[] sharedPiles;
	private Tile[] pongPiles;
	private Tile[] kongPiles;
	private int[] scores;
	private int dealerRotation;
	private int roundNumber;
	private int scoreBase;
	private int windCount;
	private int dealerSeat;
	private boolean isWindDraw;
	private boolean isSelfDraw;
	private boolean isBanker;
	private boolean isRobKong;
	private boolean isBlocked;
	private boolean isFirstRound;
	private boolean isLastTile;
	private int fanMultiplier;
	private int fanCount;
	private boolean isOpen;
	private int tingCount;
	private int passCount;
	private boolean isTing;
	private boolean isFinished;
	private int pointDelta;
	private int dealCount;
	private boolean isGameOver;
	boolean[] seenTiles;
	private Tile bestWait;
	public boolean isNewGame;
	public String playerName;
	private String opponentName;
	Tile handTile;

	/**
	 * <p>将控制数据初始化为开局前状态</p>
	 */
	private void resetRound()
	{
		// Resets only control fields; dealerRotation, roundNumber, shuffleMark, the shuffle and
		// draw indices, scores and the contents of every Tile keep their values.
		actionCode = 0;
		score = 0;
		isWaiting = false;
		currentPlayer = -1;
		phase = 0;
		// meldCounts has exactly 5 entries, so this loop clears all of it.
		for(int i = 0; i < 5; i++)
			meldCounts[i] = 0;
		isNewGame=false;
		isDealer =false;
		isAuto =false;
		playerIndex=0;
		roundIndex=0;
		hasDrawn = false;
		declaredKong = false;
		pendingCount = 0;
		isRiichi = false;
		lastDiscardIndex = -1;
		hasTile = false;
		isChow = false;
		lastTile = 0;
		handCount = 0;
		canKong = false;
		canPong = false;
		canChow = false;
		canHu = false;
		// windChar restarts at 3, not at 0.
		windChar = 3;
		scoreBase = 0;
		turnCount = 0;
		declaredKong = false;
		drawCount = 0;
		windCount = 0;
			
		// These flag arrays have 15 entries, the same length as discardPiles.
		for(int i = 0; i < 15; i++)
		{
			isPlayable[i] = true;
			tileOpened[i]=false;
		}
		
		actionCode = 0;
		dealerSeat = 0;
		isWindDraw = false;
	    isSelfDraw = false;
	    isBanker = false;
	    isRobKong = false;
	    isBlocked = false;
	    isFirstRound = false;
	    isLastTile = false;
	    fanMultiplier = 0;
	    fanCount = 0;
	    isOpen = false;
	    seatOffset = 0;
	    tingCount = 0;
	    passCount = 0;
	    isTing = false;
	    isReady = false;
	    isFinished = false;
	}
	
	/**
	 * Order matters: everything resetRound writes is allocated before it is called, and isGameOver
	 * is set afterwards because resetRound leaves it alone.
	 */
	public GameState() {
		for(int i=0;i<15;i++)
		{
			discardPiles[i] = new Tile();
		}
		tileOpened=new boolean[15];
		wallTiles = new Tile[52];
		for(int i=0;i<52;i++)
		{
			wallTiles[i]= new Tile();
		}

		players = new Meld[5];
		for(int i=0;i<5;i++)
		{
			players[i]= new Meld();
		}		
        opponents = new Meld[5];
		for(int i=0;i<5;i++)
		{
			opponents[i]= new Meld();
		}	
        
    	meldCounts = new int[5];
    	handTiles = new char[14];
        meldTiles = new char[14];
        pongTiles = new char[14];
    	chowCounts = new int[3];
   	    kongCounts = new int[4];
    	chowTable = new boolean[4][4];
    	hasKong = new boolean[8];
    	isDiscarded = new boolean[15];	
    	isPlayable = new boolean[15];
    	discardTile = new Tile();
    	lastDraw = new Tile();
    	winTile = new Tile();
    	bestTile = new Tile();
    	sharedPiles = new Tile[5];
		for(int i=0;i<5;i++)
		{
			sharedPiles[i]= new Tile();
		}
    	pongPiles = new Tile[15];
    	for(int i=0;i<15;i++)
		{
			pongPiles[i]= new Tile();
		}
    	kongPiles  = new Tile[4];
    	for(int i=0;i<4;i++)
		{
    		kongPiles[i]= new Tile();
		}
    	scores = new int[10];
		// Both start at 1, and resetRound never resets them.
		dealerRotation = 1;
		roundNumber = 1;

		// Controllers
		shuffleMark=0;
		shuffleIndex=0;
		drawIndex=0;
		resetRound();
		isGameOver =true;
		tingCount = 0;
		pointDelta = 0;
		dealCount = 0;
	    // Ninety flags, all false by Java default.
	    seenTiles = new boolean[90];
		bestWait = new Tile();
		playerName = "";
		opponentName = "";
		handTile = new Tile();
	}
	
}
