/*
 * Immutable score record: the constructor sets the four public final fields once, and toString
 * renders them through ToStringHelper.
 */
package app.score;

import text.ToStringHelper;

/**
 * Score details: raw and formatted score, score tag and whether it is a new
 * best.
 */
public final class ScoreResult {

    public ScoreResult(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
        this.rawScore = rawScore;
        this.formattedScore = formattedScore;
        this.scoreTag = scoreTag;
        this.newBest = newBest;
    }

    @Override
    public final String toString() {
        // Each add call passes the value first and its label second, and the labels fix how each
        // field is named in the output.
        ToStringHelper toStringHelper = new ToStringHelper(this);

        toStringHelper.add(rawScore, "RawScore");
        toStringHelper.add(formattedScore, "FormattedScore");
        toStringHelper.add(scoreTag, "ScoreTag");
        toStringHelper.add(newBest, "NewBest");

        return toStringHelper.toString();
    }

    public final long rawScore;
    public final String formattedScore;
    public final String scoreTag;
    public final boolean newBest;
}
