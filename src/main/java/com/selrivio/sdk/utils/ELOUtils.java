/*
 * Computes Elo ratings: a game-count-weighted average of two ratings, and a rating updated after
 * one game by the K-factor times the gap between actual and expected score, floored at 100.
 */
package com.selrivio.sdk.utils;

import com.selrivio.sdk.entity.SDKGameResult;

public class ELOUtils {
    private static final long ELO_K_FACTOR_CUTOFF_SCORE = 2400;
    private static final long INITIAL_DEFAULT_ELO = 400;
    private static final long MINIMUM_ELO = 100;


    public static long averageElo(int count1, long elo1, int count2, long elo2){
        int sum = count1 + count2;
        if(sum <= 0){
            return INITIAL_DEFAULT_ELO;
        }
        // Integer division truncates. Counts 2 and 1 at 1000 and 1300 give (2000+1300)/3 = 1100,
        // and a total of zero games or fewer falls back to 400.
        return ((count1*elo1)+(count2*elo2))/(count1+count2);
    }

    private static int calculateKFactor(int totalGames, boolean playerElo) {
        // Up to 30 games the K-factor is 40. After that, a true flag gives 10 and false gives 20;
        // calculateUpdatedELO sets the flag from whether the opponent is at 2400 or above.
        if(totalGames <= 30){
            return 40;
        }
        return (!playerElo) ? 20 : 10;
    }

    public static long calculateUpdatedELO(long playerElo, long opponentElo, int totalGames, SDKGameResult result, long kElo) {
        //formula to calculate exceptedValue
        double expectedResult = 1.0/(Math.pow(10.0, (double) ((kElo - playerElo) / 400.0)) + 1.0);
        double actualResult = 1;
        int kfactor = calculateKFactor(totalGames, opponentElo >= ELO_K_FACTOR_CUTOFF_SCORE);
        if (result == SDKGameResult.DRAW) {
            actualResult = 0.5;
        } else if (result == SDKGameResult.LOSE) {
            actualResult = 0;
        }
        // The expected score takes kElo, not opponentElo, as the other side's rating. Example:
        // player 1200 against kElo 1200 expects 0.5, and a win after 10 games uses K 40, giving
        // 1200 + 40×0.5 = 1220. The result is never below 100.
        long newScore = Math.round(playerElo + (kfactor * (actualResult - expectedResult)));
        return newScore >= MINIMUM_ELO ? newScore : MINIMUM_ELO;
    }
}
