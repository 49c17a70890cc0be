/* Tests of the engine's rules, built against chinamj.c itself; prints "N passed, N failed". */
#include <stdio.h>
#include "chinamj.c"

static int passed, failed;
#define CHECK(x) do { if (x) passed++; else { failed++; printf("FAIL line %d: %s\n", __LINE__, #x); } } while (0)

/* Tiles in short form: "123m" characters, "p" dots, "s" bamboo, "z" honours 1-7. */
static void deal(int s, const char *spec)
{
	int digits[20], n = 0;
	g.handCount[s] = g.meldCount[s] = 0;
	for (; *spec; spec++)
		if (*spec >= '1' && *spec <= '9')
			digits[n++] = *spec - '0';
		else {
			int base = *spec == 'm' ? 0 : *spec == 'p' ? 9 : *spec == 's' ? 18 : 27;
			for (int i = 0; i < n; i++)
				add(s, base + digits[i]);
			n = 0;
		}
}

static void table(int rule, int minFan)
{
	memset(&g, 0, sizeof g);
	g.rule = rule;
	g.minFan = minFan;
	g.wallEnd = 40;
	g.winner = g.lastSeat = g.answer = -1;
	for (int s = 0; s < SEATS; s++)
		deal(s, "19m19p19s1234567z");
}

static int complete14(int s, int extra) { int c[35]; count(s, extra, c); return complete(c); }

static void testShapes(void)
{
	table(0, 0);
	deal(0, "123m456p789s111z22z");
	CHECK(complete14(0, 0));
	deal(0, "1199m1199p1199s11z");             /* seven pairs is no win here */
	CHECK(!complete14(0, 0));
	deal(0, "1112345678999m");
	for (int t = 1; t <= 9; t++)                   /* nine gates waits on every tile of its suit */
		CHECK(complete14(0, t));
	CHECK(!complete14(0, 10));
	deal(0, "123m456p789s1z");                 /* a declared meld stands for a set */
	addMeld(0, MELD_PUNG, 29);
	CHECK(complete14(0, 28));
}

static void testFan(void)
{
	int c[35];
	table(0, 0);
	deal(0, "123m456p789s111z22z");
	count(0, 0, c);
	CHECK(fan(0, c, 0) == 1);                       /* concealed */
	CHECK(fan(0, c, 1) == 2);                       /* and self-drawn */
	deal(0, "111m999p55s");
	addMeld(0, MELD_PUNG, 28);
	addMeld(0, MELD_KONG, 5);
	count(0, 0, c);
	CHECK(fan(0, c, 0) == 2);                       /* all pungs, open */
	deal(0, "123456789m111z22m");
	count(0, 0, c);
	CHECK(fan(0, c, 0) == 3);                       /* concealed, one suit with honours */
	deal(0, "12345678999m111m");
	count(0, 0, c);
	CHECK(fan(0, c, 0) == 5);                       /* concealed, one suit alone */
}

static void testMinimumFan(void)
{
	table(0, 2);
	deal(0, "123m456p789s11z23m");             /* waits on 1m or 4m for a one-fan hand */
	g.lastSeat = 2;
	CHECK(!(claims(0, 4) & OFFER_WIN));
	g.minFan = 0;
	CHECK(claims(0, 4) & OFFER_WIN);
	deal(0, "1112345678999m");                  /* one suit alone, concealed: 5 fan */
	g.minFan = 3;
	CHECK(claims(0, 5) & OFFER_WIN);
}

static void testClaimOrder(void)
{
	table(0, 0);
	deal(0, "23m456p789s11z567s");             /* seat 0 may chow or win on 1m or 4m */
	deal(1, "11m22p33s44z55z66z7z");           /* seat 1 may pung 1m */
	deal(2, "11m456p789s124s99s");              /* seat 2 may pung 1m too */
	g.last = 1, g.lastSeat = 3, g.phase = PH_OPEN;
	g.offer = claims(0, 1);
	CHECK((g.offer & OFFER_WIN) && (g.offer & OFFER_ANY_CHOW));
	CHECK(answer(ACT_CHOW, 0) && settle() == 2);    /* the pung of the nearer seat 1 beats seat 0's chow */
	CHECK(g.turn == 1 && g.meld[1][0][0] == MELD_PUNG && g.meldCount[0] == 0 && g.meldCount[2] == 0);

	table(0, 0);
	deal(0, "23m456p789s11z567s");
	deal(1, "11m22p33s44z55z66z7z");
	g.last = 1, g.lastSeat = 3, g.phase = PH_OPEN;
	g.offer = claims(0, 1);
	g.discardCount[3] = 1;
	CHECK(answer(ACT_WIN, 0) && settle() == 2);     /* a win beats the pung */
	CHECK(g.winner == 0 && g.phase == PH_OVER && g.discardCount[3] == 0);
	CHECK(g.score[3] == -6 && g.score[0] == 6);     /* 3 x (1 + 1 fan) from the discarder */

	table(0, 0);
	deal(1, "23m456p789s11z567s");
	deal(2, "23m456p789s11z567s");
	g.last = 1, g.lastSeat = 0, g.phase = PH_OPEN;
	CHECK(settle() == 2 && g.winner == 1);           /* two wins: the nearer seat takes it */
	CHECK(!answer(ACT_PASS, 0));                     /* nothing is offered once over */
}

static void testRuleB(void)
{
	table(8, 3);
	deal(1, "23m456p789s11z567s");
	g.lastSeat = 0;
	CHECK(!(claims(1, 4) & OFFER_ANY_CHOW));
	CHECK(claims(1, 4) & OFFER_WIN);                /* any complete hand wins */
	g.rule = 0;
	CHECK(claims(1, 4) & OFFER_CHOW);
	CHECK(!(claims(2, 4) & OFFER_ANY_CHOW));       /* chows only by the next seat */
}

static void testOwnTurn(void)
{
	table(0, 0);
	deal(0, "1111m456p789s11z56s");
	g.turn = 0, g.phase = PH_DISCARD, g.wallEnd = 10;
	g.offer = ownOffers(0);
	CHECK(g.offer == OFFER_CONCEALED_KONG);
	CHECK(!answer(ACT_WIN, 0) && answer(ACT_KONG, 0));
	CHECK(!play(28));                                /* answered: no discard until it is done */
	CHECK(step() == 2 && g.meld[0][0][0] == MELD_CONCEALED_KONG && g.handCount[0] == 11 && g.wallEnd == 9);
	CHECK(step() == 1 && g.phase == PH_DISCARD);
	CHECK(!play(20) && play(28) && g.phase == PH_OPEN && g.turn == 0 && g.last == 28);
}

static void testDrawnHand(void)
{
	table(0, 0);
	g.turn = 1, g.phase = PH_DRAW, g.wallNext = g.wallEnd = 40;
	g.score[0] = 5, g.score[1] = -5;
	CHECK(step() == 1 && g.phase == PH_OVER && g.winner == -1 && step() == 0);
	CHECK(g.score[0] == 5 && g.score[1] == -5);
}

/* Whole hands with seat 0 played as the game screen plays it: pass, then discard the first tile. */
static void testWholeHands(void)
{
	memset(&g, 0, sizeof g);
	srand(7);
	for (int hand = 0; hand < 40; hand++) {
		newHand();
		int steps = 0;
		while (g.phase != PH_OVER && steps++ < 2000) {
			if (g.offer && g.answer < 0)
				answer(ACT_PASS, 0);
			else if (g.phase == PH_DISCARD && g.turn == 0 && !g.offer)
				play(g.hand[0][0]);
			step();
		}
		CHECK(g.phase == PH_OVER);
		int sum = 0, tiles = wallLeft();
		for (int s = 0; s < SEATS; s++) {
			sum += g.score[s];
			tiles += g.handCount[s] + g.discardCount[s];
			for (int m = 0; m < g.meldCount[s]; m++)
				tiles += g.meld[s][m][0] >= MELD_KONG ? 4 : 3;
		}
		CHECK(sum == 0);
		CHECK(tiles == 136);
		CHECK(g.dealer == hand % SEATS);
	}
}

int main(void)
{
	testShapes();
	testFan();
	testMinimumFan();
	testClaimOrder();
	testRuleB();
	testOwnTurn();
	testDrawnHand();
	testWholeHands();
	printf("%d passed, %d failed\n", passed, failed);
	return failed != 0;
}
