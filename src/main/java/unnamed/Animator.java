/*
 * Steps a position through four Sleeper segments in a fixed order and folds each segment's value
 * into one continuous position. Each advance call moves on to the next segment once the current
 * one has stopped running, updates the segment and recomputes position. running turns false when
 * the segment still current after those checks has stopped.
 */
package unnamed;

public final class Animator {
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int fourthValue;
    private int firstLength;
    private int secondLength;
    private int thirdLength;
    private int fourthLength;
    private Sleeper segment;
    private int stage;
    public int position;
    /** ScrollPicker loops while it is set; false once the last segment stops. */
    public boolean running;

    public Animator(int pos, int length, int direction) {
        stage=0;
        firstValue = 150;
        secondValue = 150;
        thirdValue = 150;
        fourthValue = 150;
        firstLength = 7 + length;
        secondLength = 11;
        thirdLength = 6;
        fourthLength = 2;
        running = true;
        stage = 0;
    }

    /**
     * The stage checks are separate ifs, not else-ifs, so one call can pass through several stages
     * when a newly built segment already reports that it is not running.
     */
    public final void advance() {
        if (this.segment == null) {
            this.segment = new Sleeper(this.firstValue, this.firstLength);
        }

        if (this.stage == 0 && !this.segment.running) {
            this.segment = new Sleeper(this.secondValue, this.secondLength);
            this.stage = 1;
        }

        if (this.stage == 1 && !this.segment.running) {
            this.segment = new Sleeper(this.thirdValue, this.thirdLength);
            this.stage = 2;
        }

        if (this.stage == 2 && !this.segment.running) {
            this.segment = new Sleeper(this.fourthValue, this.fourthLength);
            this.stage = 3;
        }

        if (!this.segment.running) {
            this.running = false;
        }

        this.segment.update();

        this.position = this.segment.value;

        // Stages past the first offset the segment's value by the earlier lengths, subtracting or
        // adding it in turn; with length 3, firstLength is 10, so stage 2 gives 10 - 11 + value.
        if (this.stage == 1) {
            this.position = this.firstLength - this.position;
        }

        if (this.stage == 2) {
            this.position = this.firstLength - this.secondLength + this.position;
        }

        if (this.stage == 3) {
            this.position = this.firstLength - this.secondLength + this.thirdLength - this.position;
        }
    }
}
