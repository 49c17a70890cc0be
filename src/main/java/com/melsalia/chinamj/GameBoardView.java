/*
 * Draws and drives one mahjong table on a SurfaceView. loadGameState copies the table from the
 * native side into the shared GameTable under its monitor. It also decides which action buttons
 * show and opens the score dialog once, when a hand ends. onDraw, called about ten times a second
 * by GameDrawThread, reads that same GameTable under the same lock and paints each seat's hand,
 * melds, discards and face. onTouchEvent turns a touch into chooseaction or playmj and reloads the
 * table. A Timer ticks GameTimerTask every 500 ms while the view is attached.
 */
package com.melsalia.chinamj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.chinamjs.R;

import java.util.Timer;

/**
 * Game screen: the table that libchinamj reports through getgameinfo (its layout is written at
 * the top of chinamj.c), seat 0 at the bottom, 1 right, 2 top and 3 left. A Timer runs
 * GameTimerTask while the view is attached and a GameDrawThread repaints it while its surface
 * lives.
 */
public final class GameBoardView extends SurfaceView implements SurfaceHolder.Callback
{
	// Offer bits and actions as chinamj.c defines them.
	private static final int OFFER_WIN = 1, OFFER_KONG = 2, OFFER_PUNG = 4, OFFER_CHOW = 8,
			OFFER_SELF_WIN = 64, OFFER_CONCEALED_KONG = 128;
	/**
	 * Action codes sent as the first char of the chooseaction array; the same values index
	 * DECLARATIONS.
	 */
	private static final char ACT_PASS = 0, ACT_CHOW = 1, ACT_PUNG = 2, ACT_KONG = 3, ACT_WIN = 4;
	// Button sprites in the order they are added: win, kong, pung, three chows, pass.
	private static final char[] BUTTON_ACTIONS = {ACT_WIN, ACT_KONG, ACT_PUNG, ACT_CHOW, ACT_CHOW, ACT_CHOW, ACT_PASS};
	private static final String[] DECLARATIONS = {"", "吃", "碰", "杠", "胡"};
	private static final String[] SEAT_NAMES = {"你", "下家", "对家", "上家"};
	/**
	 * Layout of the info buffer: a 16-char header, then 66 chars per seat starting at 16 + 66 *
	 * seat. Each seat block holds the hand size at +0 and hand tiles at +1..+15. It holds the meld
	 * count at +15 and kind/first pairs at +16..+23. The discard count sits at +24, discards at
	 * +25..+64 and the score at +65. Seat 2, for example, starts at 16 + 132 = 148.
	 */
	private static final int INFO_SEAT = 16, SEAT_INFO = 66;

	ChinamjActivity activity = null;
	GameTable game = null;
	/**
	 * 16 + 4 * 66 = 280 chars, exactly the header plus four seat blocks.
	 */
	private final char[] info = new char[16 + 4 * SEAT_INFO];
	/**
	 * Tile id of the current discard (info[2]), used both to label the chow buttons and to compute
	 * the tile sent when one is pressed.
	 */
	private int lastDiscard = 0;
	private final boolean big;
	// Tile sizes: hand tiles of seat 0, small tiles for the rest, and the face size.
	private final int bw, bh, tw, th, fs;
	private final Bitmap background;
	private final Bitmap[] faceBitmaps = new Bitmap[12];
	private final SpriteGroup buttons = new SpriteGroup();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Timer timer;
	private GameDrawThread drawThread;
	private AlertDialog scoreDialog;

	public GameBoardView(Context context, ChinamjActivity gameactivity)
	{
		super(context);
		activity = gameactivity;
		getHolder().addCallback(this);
		game = new GameTable();
		// Widths of 800 or more select the larger tile sizes and the 800-wide button art; anything
		// narrower uses the small set.
		big = activity.screenWidth >= 800;
		bw = big ? 40 : 28;
		bh = big ? 54 : 38;
		tw = big ? 28 : 20;
		th = big ? 22 : 16;
		fs = big ? 56 : 34;
		background = decodeBitmap(getResources(), R.drawable.bg1);
		int[] faces = {R.drawable.facem1, R.drawable.facem2, R.drawable.facem3, R.drawable.facem4,
				R.drawable.facem5, R.drawable.facem6, R.drawable.facem7, R.drawable.facem8,
				R.drawable.facem9, R.drawable.facem10, R.drawable.facem11, R.drawable.facem12};
		for( int i = 0; i < 12; i++ )
			faceBitmaps[i] = decodeBitmap(getResources(), faces[i]);
		int[] images = big
				? new int[] {R.drawable.gwin800, R.drawable.gkong800, R.drawable.gpung800, R.drawable.gchow800,
						R.drawable.gchow800, R.drawable.gchow800, R.drawable.gpass800}
				: new int[] {R.drawable.gwin480, R.drawable.gkong480, R.drawable.gpung480, R.drawable.gchow480,
						R.drawable.gchow480, R.drawable.gchow480, R.drawable.gpass480};
		// Buttons sit 6 px apart in one centred row. On the big screen the step is 86, and left =
		// (800 - 86 * 7) / 2 = 99, at y = 480 * 25 / 48 = 250.
		int step = buttonWidth() + 6;
		int left = (activity.screenWidth - step * images.length) / 2;
		for( int i = 0; i < images.length; i++ )
		{
			buttons.addSprite(getResources(), images[i]);
			buttons.setPosition(i, left + i * step, activity.screenHeight * 25 / 48);
		}
		// The native side is given a new game and a first hand before the first read, so the view
		// starts with a dealt table.
		activity.newgame();
		activity.newplay();
		loadGameState();
	}
	//---------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	private Bitmap decodeBitmap(Resources res, int id)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Setting source and target density to the same value stops BitmapFactory from rescaling,
		// so each bitmap keeps its pixel size.
		opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
		opts.inDensity = opts.inTargetDensity;
		return BitmapFactory.decodeResource(res, id, opts);
	}

	private int buttonWidth()
	{
		return big ? 80 : 54;
	}
	//---------------------------------------------------------------------------
	/** Reads the table from libchinamj into game and its four players. */
	final void loadGameState()
	{
		boolean ended;
		synchronized (game)
		{
			activity.getgameinfo(info);
			// winner is info[6] - 1, so 0 in the table means no winner and becomes -1, which
			// matches no seat in the loop below.
			int turn = info[0], phase = info[1], offer = info[4], winner = info[6] - 1;
			lastDiscard = info[2];
			game.count = info[5];
			// ended is true only on the load where phase first becomes 3, so the score dialog
			// opens once per hand even though the timer keeps reloading.
			ended = phase == 3 && !game.finished;
			game.finished = phase == 3;
			for( int s = 0; s < 4; s++ )
			{
				GameState p = game.players[s];
				int base = INFO_SEAT + s * SEAT_INFO;
				p.currentPlayer = turn;
				// Only seat 0 may discard, and only when it is its turn and the phase is 1;
				// isPlayable below follows this flag.
				p.isHumanTurn = s == 0 && turn == 0 && phase == 1;
				// In phase 2, info[3] names the seat whose discard is waiting; only that seat gets
				// the discard tile and the highlighted last discard.
				p.isWaiting = phase == 2 && info[3] == s;
				p.discardTile.id = p.isWaiting ? info[2] : 0;
				p.winTile.id = s == winner ? info[11] : 0;
				p.actionCode = s == 0 ? offer : 0;
				p.lastDraw.id = s == 0 ? info[8] : 0;
				p.score = (short) info[base + 65];
				// The hand fills discardPiles, the 15 slots beside isPlayable; the discards
				// fill wallTiles.
				p.handSize = info[base];
				for( int i = 0; i < 15; i++ )
				{
					p.discardPiles[i].id = i < p.handSize ? info[base + 1 + i] : 0;
					p.isPlayable[i] = p.isHumanTurn && i < p.handSize;
				}
				for( int i = 0; i < 4; i++ )
				{
					boolean used = i < info[base + 15];
					p.players[i].kind = used ? info[base + 16 + 2 * i] : 0;
					p.players[i].first.id = used ? info[base + 17 + 2 * i] : 0;
				}
				// The discard count is clamped to the array length so a larger count from the
				// table cannot overrun wallTiles.
				p.tileCount = Math.min(info[base + 24], p.wallTiles.length);
				for( int i = 0; i < p.tileCount; i++ )
					p.wallTiles[i].id = info[base + 25 + i];
			}
			// One entry per button in BUTTON_ACTIONS order. The three chow buttons take offer bits
			// 8, 16 and 32, one per possible chow. Pass shows whenever any offer bit is set.
			boolean[] shown = {(offer & (OFFER_WIN | OFFER_SELF_WIN)) != 0,
					(offer & (OFFER_KONG | OFFER_CONCEALED_KONG)) != 0, (offer & OFFER_PUNG) != 0,
					(offer & OFFER_CHOW) != 0, (offer & OFFER_CHOW << 1) != 0, (offer & OFFER_CHOW << 2) != 0,
					offer != 0};
			for( int i = 0; i < shown.length; i++ )
				buttons.getSprite(i).visible = shown[i];
		}
		// The dialog is posted to the UI thread, whatever thread called loadGameState, and outside
		// the game lock.
		if( ended )
			activity.runOnUiThread(this::showScores);
	}
	//---------------------------------------------------------------------------
	private void showScores()
	{
		int[] scores = new int[4];
		// The returned seat indexes SEAT_NAMES; a negative value means no one won.
		int winner = activity.getgamepalyerscore(scores);
		StringBuilder text = new StringBuilder(winner < 0 ? "流局" : SEAT_NAMES[winner] + " 胡牌");
		for( int s = 0; s < 4; s++ )
			text.append('\n').append(SEAT_NAMES[s]).append(": ").append(scores[s]);
		scoreDialog = new AlertDialog.Builder(activity)
			.setIcon(R.drawable.icon)
			.setTitle("正宗中国麻将")
			.setMessage(text)
			.setPositiveButton("确定", new ActivityDialogListener(this))
			.setNegativeButton("返回菜单", new RestartDialogListener(this))
			.show();
	}
	//---------------------------------------------------------------------------
	private void drawTile(Canvas canvas, Tile tile, int x, int y, int w, int h, boolean faceUp, int color)
	{
		paint.setStyle(Paint.Style.FILL);
		// Face-down tiles are a plain fill and return before any text, so their ids are never
		// drawn.
		paint.setColor(faceUp ? color : 0xFF2E7D99);
		canvas.drawRect(x + 1, y + 1, x + w - 1, y + h - 1, paint);
		if( !faceUp )
			return;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		String name = tile.name();
		// Tall tiles with a two-character name, such as "3筒", get the number above and the suit
		// below. Honours and the wide small tiles get one centred line.
		if( h > w && name.length() > 1 )  // a suited hand tile: number above suit
		{
			paint.setTextSize(w * 0.5f);
			canvas.drawText(name.substring(0, 1), x + w / 2f, y + h * 0.42f, paint);
			canvas.drawText(name.substring(name.length() - 1), x + w / 2f, y + h * 0.85f, paint);
		}
		else
		{
			paint.setTextSize(Math.min(h * 0.65f, w * 0.5f));
			canvas.drawText(name, x + w / 2f, y + h * 0.75f, paint);
		}
	}

	// Where each seat's face, hand, melds and discards go, and which way its rows run.
	private int faceX(int s) { return s == 0 || s == 3 ? 4 : s == 1 ? activity.screenWidth - fs - 4 : (activity.screenWidth - 14 * tw) / 2 - fs - 8; }
	private int faceY(int s) { return s == 0 ? activity.screenHeight - fs - 4 : 4; }
	private int handX() { return fs + 12; }
	private int handY() { return activity.screenHeight - bh - 4; }

	private void drawSeat(Canvas canvas, int s)
	{
		GameState p = game.players[s];
		int w = activity.screenWidth, top = fs + 8, meldY = handY() - th - 4;
		// Other seats' hands are face down until the hand is finished, then all are shown.
		boolean open = s == 0 || game.finished;
		// hand
		for( int i = 0; i < p.handSize; i++ )
		{
			Tile t = p.discardPiles[i];
			if( s == 0 )
				drawTile(canvas, t, handX() + i * bw, handY(), bw, bh, true, t.id == p.lastDraw.id ? 0xFFFFF59D : 0xFFFFFDE7);
			else if( s == 2 )
				drawTile(canvas, t, (w - 14 * tw) / 2 + i * tw, 4, tw, th, open, 0xFFFFFDE7);
			else
				drawTile(canvas, t, s == 1 ? w - tw - 4 : 4, top + i * th, tw, th, open, 0xFFFFFDE7);
		}
		// melds, a kong with its fourth tile
		int n = 0;
		for( int m = 0; m < 4; m++ )
		{
			Meld meld = p.players[m];
			// Kinds 3 and 4 (kongs) draw four tiles, chows and pungs three. A chow counts up from
			// its first tile, while a pung or kong repeats it. n runs across all melds so they sit
			// side by side.
			for( int k = 0; meld.kind != 0 && k < (meld.kind >= 3 ? 4 : 3); k++, n++ )
			{
				Tile t = new Tile();
				t.id = (char) (meld.first.id + (meld.kind == 1 ? k : 0));
				if( s == 0 )
					drawTile(canvas, t, handX() + n * tw, meldY, tw, th, true, 0xFFE0E0E0);
				else if( s == 2 )
					drawTile(canvas, t, (w - 14 * tw) / 2 + n * tw, th + 8, tw, th, true, 0xFFE0E0E0);
				else
					drawTile(canvas, t, s == 1 ? w - 2 * tw - 8 : tw + 8, top + n * th, tw, th, true, 0xFFE0E0E0);
			}
		}
		// discards: rows of twelve below seat 2 and above seat 0, narrow rows beside seats 1 and 3
		int perRow = s % 2 == 0 ? 12 : big ? 4 : 3;
		for( int i = 0; i < p.tileCount; i++ )
		{
			int col = i % perRow, row = i / perRow, x, y;
			if( s % 2 == 0 )
				x = (w - 12 * tw) / 2 + col * tw;
			else
				x = s == 3 ? 2 * tw + 16 + col * tw : w - 2 * tw - 16 - (perRow - col) * tw;
			// Seat 0's rows stack upward from just above its melds, while seats 1–3 stack
			// downward.
			y = s == 0 ? meldY - 4 - (row + 1) * th : s == 2 ? 2 * th + 16 + row * th : top + row * th;
			// The last discard of the seat whose discard is waiting is tinted yellow.
			boolean waiting = p.isWaiting && i == p.tileCount - 1;
			drawTile(canvas, p.wallTiles[i], x, y, tw, th, true, waiting ? 0xFFFFEB3B : 0xFFFFFDE7);
		}
		// face, with the score and the latest declaration over it
		int fx = faceX(s), fy = faceY(s);
		// tileIndices[s] picks one of the 12 face bitmaps for the seat, drawn scaled to fs by fs.
		canvas.drawBitmap(faceBitmaps[activity.tileIndices[s]], null, new Rect(fx, fy, fx + fs, fy + fs), null);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(p.currentPlayer == s && !game.finished ? Color.YELLOW : Color.WHITE);
		paint.setTextSize(fs / 3.5f);
		canvas.drawText(String.valueOf(p.score), fx + fs / 2f, fy + fs - 3, paint);
		// Only values 1 to 4 draw a declaration mark, matching the non-empty DECLARATIONS entries;
		// 0 draws nothing.
		if( p.roundIndex > 0 && p.roundIndex < DECLARATIONS.length )
		{
			paint.setColor(Color.RED);
			paint.setTextSize(fs / 2f);
			canvas.drawText(DECLARATIONS[p.roundIndex], fx + fs / 2f, fy + fs / 2f, paint);
		}
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(background, null, new Rect(0, 0, activity.screenWidth, activity.screenHeight), null);
		// The same monitor as loadGameState, so a frame never mixes two table reads.
		synchronized (game)
		{
			for( int s = 0; s < 4; s++ )
				drawSeat(canvas, s);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			paint.setTextSize(th * 0.8f);
			int cx = activity.screenWidth / 2, cy = activity.screenHeight * 23 / 48;
			canvas.drawText("余牌 " + (int) game.count, cx, cy, paint);
			// each chow button shows its three tiles beneath it
			for( int k = 0; k < 3; k++ )
			{
				Sprite chow = buttons.getSprite(3 + k);
				Tile t = new Tile();
				for( int j = 0; chow.visible && j < 3; j++ )
				{
					// Chow button k shows lastDiscard - 2 + k through lastDiscard + k. With
					// lastDiscard 12, button 3 shows 10, 11, 12 and button 5 shows 12, 13, 14,
					// with 12 tinted.
					t.id = (char) (lastDiscard - 2 + k + j);
					drawTile(canvas, t, chow.x + j * buttonWidth() / 3, chow.y + chow.image.getHeight() + 2,
							buttonWidth() / 3, th, true, t.id == lastDiscard ? 0xFFFFEB3B : 0xFFFFFDE7);
				}
			}
			buttons.draw(canvas);
		}
	}
	//---------------------------------------------------------------------------
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			int x = (int) event.getX(), y = (int) event.getY();
			// While the hand is over, the first touch after the score dialog has closed deals the
			// next hand. Touches while it is still showing do nothing.
			if( game.finished )
			{
				// next hand once the score dialog is closed
				if( scoreDialog != null && !scoreDialog.isShowing() )
				{
					scoreDialog = null;
					for( int s = 0; s < 4; s++ )
						game.players[s].roundIndex = 0;
					activity.newplay();
					loadGameState();
				}
				return super.onTouchEvent(event);
			}
			int index = buttons.findSpriteAt(x, y);
			if( index >= 0 )
			{
				// Chow buttons 3, 4 and 5 send the chow's lowest tile, lastDiscard - 2, - 1 or +
				// 0, matching what onDraw shows under them; other buttons send 0.
				char tile = (char) (index >= 3 && index <= 5 ? lastDiscard - 5 + index : 0);
				activity.chooseaction(new char[] {BUTTON_ACTIONS[index], tile});
				loadGameState();
			}
			else if( y >= handY() && x >= handX() )
			{
				GameState me = game.players[0];
				// Hand slot from x. On the big screen handX is 68 and bw is 40, so x = 88 maps to
				// slot 0.
				int i = (x - handX()) / bw;
				// The table is reloaded only when playmj returns nonzero; a refused discard leaves
				// the view unchanged.
				if( i < me.handSize && me.isPlayable[i] && activity.playmj(new char[] {me.discardPiles[i].id}) != 0 )
					loadGameState();
			}
		}
		return super.onTouchEvent(event);
	}
	//---------------------------------------------------------------------------
	@Override
	protected final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		timer = new Timer();
		// First tick after 500 ms, then every 500 ms, until the view is detached.
		timer.schedule(new GameTimerTask(this), 500, 500);
	}

	@Override
	protected final void onDetachedFromWindow()
	{
		// Cancelling stops the Timer thread, so no ticks reach the view after it leaves the
		// window.
		timer.cancel();
		super.onDetachedFromWindow();
	}
	//---------------------------------------------------------------------------
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		drawThread = new GameDrawThread(getHolder(), this);
		drawThread.setRunning(true);
		drawThread.start();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		drawThread.setRunning(false);
		// join is retried after each interrupt so the draw thread has fully stopped before the
		// surface is gone.
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again
			}
		}
	}
}
