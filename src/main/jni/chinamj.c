/* libchinamj: the rules of the game and its three computer players, behind the native methods of
 * com.melsalia.chinamj.ChinamjActivity.
 *
 * Tiles are 1..34: 1-9 characters, 10-18 dots, 19-27 bamboo (ranks 1 to 9), 28-31 the winds east,
 * south, west, north, 32-34 the dragons red, green, white; 0 is no tile. Seat 0 is the person,
 * seats 1-3 the computer players; the turn goes 0, 1, 2, 3.
 *
 * getgameinfo writes INFO_SIZE chars:
 *   [0] seat whose turn it is      [1] phase: 0 to draw, 1 to discard, 2 a discard lies open, 3 over
 *   [2] the last discard           [3] the seat that discarded it
 *   [4] what seat 0 is offered and has not answered yet (OFFER_* bits)   [5] tiles left in the wall
 *   [6] winner + 1, 0 for none or a drawn hand  [7] the dealer
 *   [8] the tile seat 0 drew last  [9] rule set, 0 (A) or 8 (B)  [10] rule A's minimum fan
 *   [11] the winning tile          [12] the winning fan
 *   and for each seat s from 16 + s * SEAT_INFO:
 *   +0 hand count, +1..14 the hand, sorted   +15 meld count, +16..23 each meld's kind (MELD_*)
 *   and first tile   +24 discard count, +25..64 the discards   +65 score, 16-bit two's complement
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SEATS 4
#define SEAT_INFO 66
#define INFO_SIZE (16 + SEATS * SEAT_INFO)
#define MAX_DISCARDS 40

enum { PH_DRAW, PH_DISCARD, PH_OPEN, PH_OVER };
enum { ACT_PASS, ACT_CHOW, ACT_PUNG, ACT_KONG, ACT_WIN };
enum { MELD_CHOW = 1, MELD_PUNG, MELD_KONG, MELD_CONCEALED_KONG };
/* OFFER_CHOW << k: the chow that starts k - 2 places from the discard (k = 0, 1, 2). */
enum { OFFER_WIN = 1, OFFER_KONG = 2, OFFER_PUNG = 4, OFFER_CHOW = 8, OFFER_SELF_WIN = 64, OFFER_CONCEALED_KONG = 128 };
#define OFFER_ANY_CHOW (OFFER_CHOW * 7)

typedef struct {
	int hand[SEATS][15], handCount[SEATS];
	int meld[SEATS][4][2], meldCount[SEATS];
	int discard[SEATS][MAX_DISCARDS], discardCount[SEATS];
	int score[SEATS], declared[SEATS], drawn[SEATS];
	int wall[136], wallNext, wallEnd;
	int turn, phase, last, lastSeat, offer, answer, answerTile;
	int winner, winTile, winFan, dealer, hands, rule, minFan, newDeclaration;
} Game;

static Game g;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int suited(int t) { return t >= 1 && t <= 27; }
static int rank(int t) { return (t - 1) % 9; }

static void count(int s, int extra, int *c)
{
	memset(c, 0, 35 * sizeof(int));
	for (int i = 0; i < g.handCount[s]; i++)
		c[g.hand[s][i]]++;
	if (extra)
		c[extra]++;
}

/* Whether the counts split wholly into pungs and chows. */
static int sets(int *c)
{
	int t = 1;
	while (t <= 34 && !c[t])
		t++;
	if (t > 34)
		return 1;
	int ok = 0;
	if (c[t] >= 3) {
		c[t] -= 3;
		ok = sets(c);
		c[t] += 3;
	}
	if (!ok && suited(t) && rank(t) <= 6 && c[t + 1] && c[t + 2]) {
		c[t]--, c[t + 1]--, c[t + 2]--;
		ok = sets(c);
		c[t]++, c[t + 1]++, c[t + 2]++;
	}
	return ok;
}

/* Four sets and a pair, with the melds already declared standing for their sets. */
static int complete(int *c)
{
	for (int t = 1; t <= 34; t++)
		if (c[t] >= 2) {
			c[t] -= 2;
			int ok = sets(c);
			c[t] += 2;
			if (ok)
				return 1;
		}
	return 0;
}

static int fan(int s, const int *c, int selfDrawn)
{
	int f = selfDrawn, open = 0, chow = 0, suits = 0, honours = 0, pairs = 0, pungs = 1;
	for (int i = 0; i < g.meldCount[s]; i++) {
		int kind = g.meld[s][i][0], t = g.meld[s][i][1];
		open |= kind != MELD_CONCEALED_KONG;
		chow |= kind == MELD_CHOW;
		if (suited(t)) suits |= 1 << ((t - 1) / 9); else honours = 1;
	}
	for (int t = 1; t <= 34; t++) {
		if (!c[t])
			continue;
		if (suited(t)) suits |= 1 << ((t - 1) / 9); else honours = 1;
		if (c[t] == 2) pairs++; else if (c[t] != 3) pungs = 0;
	}
	if (!open)
		f++;
	if (!chow && pungs && pairs == 1)
		f += 2;
	if (suits == 1 || suits == 2 || suits == 4)
		f += honours ? 2 : 4;
	return f;
}

static int mayWin(int s, int *c, int selfDrawn)
{
	return complete(c) && (g.rule == 8 || fan(s, c, selfDrawn) >= g.minFan);
}

static int wallLeft(void) { return g.wallEnd - g.wallNext; }

/* What seat s may claim of the open discard t. */
static int claims(int s, int t)
{
	int c[35], bits = 0;
	count(s, t, c);
	if (mayWin(s, c, 0))
		bits |= OFFER_WIN;
	if (c[t] == 4 && wallLeft() > 0)
		bits |= OFFER_KONG;
	if (c[t] >= 3)
		bits |= OFFER_PUNG;
	if (g.rule != 8 && s == (g.lastSeat + 1) % SEATS && suited(t))
		for (int k = 0; k < 3; k++) {
			int first = t - 2 + k;
			if (first >= 1 && (first - 1) / 9 == (t - 1) / 9 && rank(first) <= 6
					&& c[first] && c[first + 1] && c[first + 2])
				bits |= OFFER_CHOW << k;
		}
	return bits;
}

/* What seat s may declare on its own turn, holding a drawn tile. */
static int ownOffers(int s)
{
	int c[35], bits = 0;
	count(s, 0, c);
	if (mayWin(s, c, 1))
		bits |= OFFER_SELF_WIN;
	for (int t = 1; t <= 34; t++)
		if (c[t] == 4 && wallLeft() > 0)
			bits |= OFFER_CONCEALED_KONG;
	return bits;
}

static void add(int s, int t)
{
	int i = g.handCount[s]++;
	while (i > 0 && g.hand[s][i - 1] > t) {
		g.hand[s][i] = g.hand[s][i - 1];
		i--;
	}
	g.hand[s][i] = t;
}

static int take(int s, int t, int n)
{
	for (int i = 0; i < g.handCount[s] && n > 0; )
		if (g.hand[s][i] == t) {
			memmove(&g.hand[s][i], &g.hand[s][i + 1], (g.handCount[s] - i - 1) * sizeof(int));
			g.handCount[s]--;
			n--;
		} else
			i++;
	return n == 0;
}

static void addMeld(int s, int kind, int t)
{
	g.meld[s][g.meldCount[s]][0] = kind;
	g.meld[s][g.meldCount[s]++][1] = t;
}

/* Seat s draws, from the wall's end after a kong; an empty wall ends the hand drawn. */
static int draw(int s, int fromEnd)
{
	if (wallLeft() <= 0) {
		g.phase = PH_OVER;
		g.winner = -1;
		return 0;
	}
	int t = fromEnd ? g.wall[--g.wallEnd] : g.wall[g.wallNext++];
	add(s, t);
	g.drawn[s] = t;
	g.turn = s;
	g.phase = PH_DISCARD;
	g.offer = s == 0 ? ownOffers(0) : 0;
	return t;
}

static void win(int s, int t, int from)
{
	int c[35];
	count(s, 0, c);
	g.winFan = fan(s, c, from < 0);
	int points = 1 + g.winFan;
	for (int i = 0; i < SEATS; i++)
		if (i != s && (from < 0 || i == from)) {
			int paid = from < 0 ? points : 3 * points;
			g.score[i] -= paid;
			g.score[s] += paid;
		}
	g.winner = s;
	g.winTile = t;
	g.phase = PH_OVER;
}

static void declare(int s, int action)
{
	g.declared[s] = action;
	g.newDeclaration = 1;
}

static void discard(int s, int t)
{
	take(s, t, 1);
	if (g.discardCount[s] < MAX_DISCARDS)
		g.discard[s][g.discardCount[s]++] = t;
	g.last = t;
	g.lastSeat = s;
	g.phase = PH_OPEN;
	g.offer = s == 0 ? 0 : claims(0, t);
	g.answer = -1;
}

static void concealedKong(int s, int t)
{
	take(s, t, 4);
	addMeld(s, MELD_CONCEALED_KONG, t);
	declare(s, ACT_KONG);
	draw(s, 1);
}

/* The tile that helps the hand least: lone honours first, then lone terminals. */
static int leastUseful(int s)
{
	int c[35], best = 0, bestValue = 1 << 30;
	count(s, 0, c);
	for (int t = 1; t <= 34; t++) {
		if (!c[t])
			continue;
		int v = c[t] >= 2 ? 10 * c[t] : 0;
		if (suited(t)) {
			v += rank(t) == 0 || rank(t) == 8 ? 1 : 2;
			for (int d = -2; d <= 2; d++)
				if (d && rank(t) + d >= 0 && rank(t) + d <= 8 && c[t + d])
					v += d == 1 || d == -1 ? 4 : 2;
		}
		if (v < bestValue)
			bestValue = v, best = t;
	}
	return best;
}

/* A computer player's claim on the open discard: ACT_* and, for a chow, its first tile. */
static int computerClaim(int s, int *first)
{
	int bits = claims(s, g.last);
	if (bits & OFFER_WIN) return ACT_WIN;
	if (bits & OFFER_KONG) return ACT_KONG;
	if (bits & OFFER_PUNG) return ACT_PUNG;
	for (int k = 0; k < 3; k++)
		if (bits & (OFFER_CHOW << k)) {
			*first = g.last - 2 + k;
			return ACT_CHOW;
		}
	return ACT_PASS;
}

/* Settles the claims on the open discard: a win before a pung or kong before a chow, and among
 * equal claims the nearest seat after the discarder. */
static int settle(void)
{
	int best = ACT_PASS, seat = -1, first = 0, t = g.last;
	for (int i = 1; i < SEATS; i++) {
		int s = (g.lastSeat + i) % SEATS, f = 0;
		int a = s == 0 ? (g.offer ? g.answer : ACT_PASS) : computerClaim(s, &f);
		if (s == 0)
			f = g.answerTile;
		if (a > best)
			best = a, seat = s, first = f;
	}
	g.offer = 0;
	g.answer = -1;
	if (best == ACT_PASS) {
		g.turn = (g.lastSeat + 1) % SEATS;
		g.phase = PH_DRAW;
		return 1;
	}
	g.discardCount[g.lastSeat]--;
	g.drawn[seat] = 0;
	declare(seat, best);
	g.turn = seat;
	g.phase = PH_DISCARD;
	if (best == ACT_WIN) {
		add(seat, t);
		win(seat, t, g.lastSeat);
	} else if (best == ACT_KONG) {
		take(seat, t, 3);
		addMeld(seat, MELD_KONG, t);
		draw(seat, 1);
	} else if (best == ACT_PUNG) {
		take(seat, t, 2);
		addMeld(seat, MELD_PUNG, t);
	} else {
		for (int x = first; x < first + 3; x++)
			if (x != t)
				take(seat, x, 1);
		addMeld(seat, MELD_CHOW, first);
	}
	return 2;
}

/* One step of play: 1 the table changed, 2 a seat declared, 0 nothing or seat 0 must act. */
static int step(void)
{
	if (g.newDeclaration) {
		g.newDeclaration = 0;
		return 1;
	}
	if (g.phase == PH_OVER)
		return 0;
	if (g.phase == PH_OPEN) {
		if (g.offer && g.answer < 0)
			return 0;
		return settle();
	}
	if (g.phase == PH_DRAW) {
		draw(g.turn, 0);
		return 1;
	}
	int s = g.turn, c[35];
	if (s == 0) {
		if (g.answer < 0)
			return 0;
		int a = g.answer;
		g.answer = -1;
		if (a == ACT_WIN)
			win(0, g.drawn[0], -1);
		else
			concealedKong(0, g.answerTile);
		declare(0, a);
		return 2;
	}
	count(s, 0, c);
	if (g.drawn[s] && mayWin(s, c, 1)) {
		win(s, g.drawn[s], -1);
		declare(s, ACT_WIN);
		return 2;
	}
	for (int t = 1; t <= 34; t++)
		if (c[t] == 4 && wallLeft() > 0) {
			concealedKong(s, t);
			return 2;
		}
	discard(s, leastUseful(s));
	return 1;
}

/* Seat 0's answer to what it is offered; 0 when that was not offered. */
static int answer(int a, int t)
{
	if (g.phase == PH_OPEN && g.offer && g.answer < 0) {
		if (a == ACT_CHOW) {
			int k;
			for (k = 0; k < 3; k++)
				if ((g.offer & (OFFER_CHOW << k)) && (t == 0 || t == g.last - 2 + k))
					break;
			if (k == 3)
				return 0;
			t = g.last - 2 + k;
		} else if ((a == ACT_WIN && !(g.offer & OFFER_WIN)) || (a == ACT_KONG && !(g.offer & OFFER_KONG))
				|| (a == ACT_PUNG && !(g.offer & OFFER_PUNG)) || a < ACT_PASS || a > ACT_WIN)
			return 0;
		g.answer = a;
		g.answerTile = t;
		return 1;
	}
	if (g.phase == PH_DISCARD && g.turn == 0 && g.offer && g.answer < 0) {
		int c[35];
		count(0, 0, c);
		if (a == ACT_PASS) {
			g.offer = 0;
			return 1;
		}
		if (a == ACT_KONG && (g.offer & OFFER_CONCEALED_KONG)) {
			if (t == 0)
				for (t = 34; t > 0 && c[t] != 4; t--);
			if (t < 1 || t > 34 || c[t] != 4)
				return 0;
		} else if (a != ACT_WIN || !(g.offer & OFFER_SELF_WIN))
			return 0;
		g.answer = a;
		g.answerTile = t;
		return 1;
	}
	return 0;
}

static int play(int t)
{
	if (g.phase != PH_DISCARD || g.turn != 0 || g.answer >= 0 || t < 1 || t > 34) 
		return 0;
	int c[35];
	count(0, 0, c);
	if (!c[t])
		return 0;
	discard(0, t);
	return 1;
}

static void newHand(void)
{
	int tiles = 0;
	for (int t = 1; t <= 34; t++)
		for (int k = 0; k < 4; k++)
			g.wall[tiles++] = t;
	for (int i = tiles - 1; i > 0; i--) {
		int j = rand() % (i + 1), x = g.wall[i];
		g.wall[i] = g.wall[j];
		g.wall[j] = x;
	}
	g.wallNext = 0;
	g.wallEnd = tiles;
	g.dealer = g.hands++ % SEATS;
	for (int s = 0; s < SEATS; s++) {
		g.handCount[s] = g.meldCount[s] = g.discardCount[s] = g.declared[s] = g.drawn[s] = 0;
		for (int k = 0; k < 13; k++)
			add(s, g.wall[g.wallNext++]);
	}
	g.winner = -1;
	g.winTile = g.winFan = g.last = g.newDeclaration = 0;
	g.lastSeat = -1;
	g.answer = -1;
	draw(g.dealer, 0);
}

static int info(jchar *o)
{
	memset(o, 0, INFO_SIZE * sizeof(jchar));
	o[0] = g.turn; o[1] = g.phase; o[2] = g.last; o[3] = g.lastSeat < 0 ? 0 : g.lastSeat;
	o[4] = g.answer < 0 ? g.offer : 0; o[5] = wallLeft(); o[6] = g.winner + 1; o[7] = g.dealer;
	o[8] = g.drawn[0]; o[9] = g.rule; o[10] = g.minFan; o[11] = g.winTile; o[12] = g.winFan;
	for (int s = 0; s < SEATS; s++) {
		jchar *p = o + 16 + s * SEAT_INFO;
		p[0] = g.handCount[s];
		for (int i = 0; i < g.handCount[s]; i++) p[1 + i] = g.hand[s][i];
		p[15] = g.meldCount[s];
		for (int i = 0; i < g.meldCount[s]; i++) p[16 + 2 * i] = g.meld[s][i][0], p[17 + 2 * i] = g.meld[s][i][1];
		p[24] = g.discardCount[s];
		for (int i = 0; i < g.discardCount[s]; i++) p[25 + i] = g.discard[s][i];
		p[65] = (jchar) g.score[s];
	}
	return INFO_SIZE;
}

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_melsalia_chinamj_ChinamjActivity_##name
#define LOCKED(call) (pthread_mutex_lock(&lock), _r = (call), pthread_mutex_unlock(&lock), _r)

static jchar charAt(JNIEnv *env, jcharArray a, int i)
{
	jchar c = 0;
	if ((*env)->GetArrayLength(env, a) > i)
		(*env)->GetCharArrayRegion(env, a, i, 1, &c);
	return c;
}

JNI(jint, getgameinfo)(JNIEnv *env, jobject self, jcharArray a)
{
	jchar o[INFO_SIZE];
	int _r, n = LOCKED(info(o)), len = (*env)->GetArrayLength(env, a);
	(*env)->SetCharArrayRegion(env, a, 0, n < len ? n : len, o);
	return n < len ? n : len;
}

JNI(void, newgame)(JNIEnv *env, jobject self)
{
	static int seeded;
	pthread_mutex_lock(&lock);
	if (!seeded++)
		srand((unsigned) time(NULL));
	memset(g.score, 0, sizeof g.score);
	g.hands = 0;
	g.phase = PH_OVER;
	pthread_mutex_unlock(&lock);
}

JNI(void, newplay)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	newHand();
	pthread_mutex_unlock(&lock);
}

JNI(jint, ontimer)(JNIEnv *env, jobject self)
{
	int _r;
	return LOCKED(step());
}

JNI(jint, playmj)(JNIEnv *env, jobject self, jcharArray a)
{
	int _r, t = charAt(env, a, 0);
	return LOCKED(play(t));
}

JNI(jint, chooseaction)(JNIEnv *env, jobject self, jcharArray a)
{
	int _r, action = charAt(env, a, 0), t = charAt(env, a, 1);
	return LOCKED(answer(action, t));
}

JNI(jint, getplayeraction)(JNIEnv *env, jobject self, jcharArray a)
{
	jchar o[SEATS];
	pthread_mutex_lock(&lock);
	for (int s = 0; s < SEATS; s++)
		o[s] = g.declared[s];
	pthread_mutex_unlock(&lock);
	(*env)->SetCharArrayRegion(env, a, 0, SEATS, o);
	return SEATS;
}

JNI(jint, setrull)(JNIEnv *env, jobject self, jint cmd, jint value)
{
	pthread_mutex_lock(&lock);
	g.rule = cmd == 8 ? 8 : 0;
	g.minFan = cmd == 8 ? 0 : value;
	pthread_mutex_unlock(&lock);
	return 1;
}

JNI(jint, getgamepalyerscore)(JNIEnv *env, jobject self, jintArray a)
{
	jint o[SEATS];
	pthread_mutex_lock(&lock);
	for (int s = 0; s < SEATS; s++)
		o[s] = g.score[s];
	int winner = g.winner;
	pthread_mutex_unlock(&lock);
	(*env)->SetIntArrayRegion(env, a, 0, SEATS, o);
	return winner;
}
