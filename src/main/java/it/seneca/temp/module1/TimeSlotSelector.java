package it.seneca.temp.module1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import it.seneca.temp.R;

/**
 * Selettore di fasce orarie: 4 righe da 12 slot (48 slot in totale, 2 per ora).
 * Ogni slot ha un quadrato "up" (confort) e uno "down" (economy).
 *
 * Lo stato e' salvato in byte[] values, un bit per slot, dal MSB al LSB:
 * 1 = up, 0 = down.
 * Non sono ammessi piu' di MAX_NUM_GROUPS_UP gruppi consecutivi di slot up.
 */
public class TimeSlotSelector extends View {

    //number of cols
    private final int NUM_COLS = 12;

    //number of rows
    private final int NUM_ROWS = 4;

    //max num of ups constrain
    private final int MAX_NUM_GROUPS_UP = 4;

    //values in bytes
    private byte[] values;

    private int width;
    private int height;

    private int colorUp = getResources().getColor(R.color.confort);
    private int colorDown = getResources().getColor(R.color.economy);
    private int colorText = Color.BLACK;
    private int colorBlank = Color.WHITE;
    private int colorSelect = Color.parseColor("#d06a08");

    private Paint paintUP = new Paint();
    private Paint paintDown = new Paint();
    private Paint paintText = new Paint();
    private Paint paintGrid = new Paint();
    private Paint paintSelect = new Paint();
    private Paint paintBlank = new Paint();

    private int strokeWidth = 3;
    private int textSize = 10;

    private RectF[] squareUP;
    private RectF[] squareDOWN;
    private boolean[] isUP;

    private float squareWidth;
    private float squareHeight;

    private float rowHeight;

    private Rect textRect;

    private float[] tx, ty, sx;

    private String[] hours = {
            "00:00",
            "01:00",
            "02:00",
            "03:00",
            "04:00",
            "05:00",
            "06:00",
            "07:00",
            "08:00",
            "09:00",
            "10:00",
            "11:00",
            "12:00",
            "13:00",
            "14:00",
            "15:00",
            "16:00",
            "17:00",
            "18:00",
            "19:00",
            "20:00",
            "21:00",
            "22:00",
            "23:00",
    };

    private boolean isPressDOWN=false, isPressUP=false;
    private boolean cantChange;

    private int selectID=-1;

    // green -> up -> 1
    // red -> down -> 0

    /**
     * Constructors
     * @param context
     */
    public TimeSlotSelector(Context context) {
        super(context);

        paintText.setColor(colorText);
        paintGrid.setColor(colorText);
        paintSelect.setColor(colorSelect);

        paintUP.setColor(colorUp);
        paintDown.setColor(colorDown);
        paintBlank.setColor(colorBlank);

        paintGrid.setStyle(Paint.Style.STROKE);
        paintSelect.setStyle(Paint.Style.STROKE);

        paintText.setStyle(Paint.Style.FILL);
        paintUP.setStyle(Paint.Style.FILL);
        paintDown.setStyle(Paint.Style.FILL);
        paintBlank.setStyle(Paint.Style.FILL);


        // 48 slots, matching 6 bytes of 8 bits each in values.
        squareUP = new RectF[NUM_COLS * NUM_ROWS];
        squareDOWN = new RectF[NUM_COLS * NUM_ROWS];

        isUP = new boolean[NUM_ROWS*NUM_COLS];

        textRect = new Rect();


        // byte.length = 6
        // 8*6 = 48 = 12 groups * 4 rows
        for(int i=0;i<squareUP.length;i++){
            isUP[i] = false;
            squareUP[i] = new RectF(); //init
            squareDOWN[i] = new RectF(); //init
        }

        //one text position per hour
        tx = new float[hours.length];
        ty = new float[hours.length];

        //4 coordinates per separator line
        sx = new float[4*(hours.length-4)];

        for (int h=0;h<hours.length;h++){
            ty[h] = 0;
            tx[h] = 0;
        }

        for (int g=0;g<sx.length;g++){
            sx[g] = 0;
        }
    }

    public TimeSlotSelector(Context context, AttributeSet attrs){
        super(context, attrs);

        paintText.setColor(colorText);
        paintGrid.setColor(colorText);
        paintSelect.setColor(colorSelect);

        paintUP.setColor(colorUp);
        paintDown.setColor(colorDown);
        paintBlank.setColor(colorBlank);

        paintGrid.setStyle(Paint.Style.STROKE);
        paintSelect.setStyle(Paint.Style.STROKE);

        paintText.setStyle(Paint.Style.FILL);
        paintUP.setStyle(Paint.Style.FILL);
        paintDown.setStyle(Paint.Style.FILL);
        paintBlank.setStyle(Paint.Style.FILL);


        squareUP = new RectF[NUM_COLS * NUM_ROWS];
        squareDOWN = new RectF[NUM_COLS * NUM_ROWS];

        isUP = new boolean[NUM_ROWS*NUM_COLS];

        textRect = new Rect();


        // byte.length = 6
        // 8*6 = 48 = 12 groups * 4 rows
        for(int i=0;i<squareUP.length;i++){
            isUP[i] = false;
            squareUP[i] = new RectF(); //init
            squareDOWN[i] = new RectF(); //init
        }

        //one text position per hour
        tx = new float[hours.length];
        ty = new float[hours.length];

        //4 coordinates per separator line
        sx = new float[4*(hours.length-4)];

        for (int h=0;h<hours.length;h++){
            ty[h] = 0;
            tx[h] = 0;
        }

        for (int g=0;g<sx.length;g++){
            sx[g] = 0;
        }
    }

    public byte [] getValues(){
        return this.values;
    }

    /**
     * Sets the slot bits and refreshes the view.
     * @param values
     */
    public void setValues(byte [] values){
        // The array is kept, not copied. setBit later writes into this same array, which is also
        // what getValues returns. It must be non-null, and it must have at most 6 bytes, because
        // isUP holds only 48 slots.
        this.values = values;
        convertBytes();
        invalidate();
    }

    /**
     * OnDraw Override
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for(int i=0;i<squareUP.length;i++){
            // Each square is filled, then outlined. Exactly one square of each pair is colored: up
            // if isUP, down otherwise.
            canvas.drawRect(squareUP[i], isUP[i]? paintUP : paintBlank);
            canvas.drawRect(squareUP[i], paintGrid);

            canvas.drawRect(squareDOWN[i], isUP[i]? paintBlank : paintDown);
            canvas.drawRect(squareDOWN[i], paintGrid);

            canvas.drawLines(sx, paintGrid);
        }

        // The highlight is drawn after the squares, with a stroke three times wider, so it stays
        // visible over the grid.
        if(selectID != -1 & (isPressUP | isPressDOWN)) // if there is any selected
            canvas.drawRect(isPressUP ? squareUP[selectID] : squareDOWN[selectID], paintSelect);

        drawTexts(canvas);

        // finally super
        super.onDraw(canvas);
    }

    private void drawTexts(Canvas canvas){
        for(int i=0;i<hours.length;i++){
            canvas.drawText(hours[i], 0, hours[i].length(), tx[i], ty[i], paintText);
        }
    }

    /**
     * OnMeasure Override
     * Scale changes here
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //width and height could change in runtime
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();

        //in this context zero is not a valid number
        if(width != 0){
            // The stroke scales with height: 350 px gives 3 and 700 px gives 6.
            strokeWidth = Math.round(((float)height/350)*3);

            paintGrid.setStrokeWidth(strokeWidth);
            paintSelect.setStrokeWidth(strokeWidth*3);

            float deltaX = 3;
            float deltaY = 3;

            //divisor with external Margin
            this.rowHeight = ((height - deltaY)/NUM_ROWS);
            this.squareHeight = rowHeight/(NUM_ROWS-1);
            this.squareWidth = (width - deltaX)/(NUM_COLS);

            for(int i=0;i<NUM_ROWS;i++){
                for(int j=0;j<NUM_COLS;j++){
                    int offset = j + (i*NUM_COLS);
                    float left = ((j) * squareWidth);
                    float right = (left + squareWidth);
                    float top = (i * rowHeight);
                    float bottom = (top + squareHeight);

                    squareUP[offset].set(left, top, right, bottom);
                    // The down square sits directly below the up square in the same column.
                    squareDOWN[offset].set(left, top + squareHeight, right, bottom + squareHeight);
                }
            }

            // The text size is chosen so that "24" spans about 90% of a square's height in width.
            textSize = determineMaxTextSize("24", squareHeight * 0.9f, paintText);
            paintText.setTextSize(textSize);

            // Bounds are measured on the widest label and used to center all the others.
            paintText.getTextBounds("24:00", 0, 5, textRect);

            //each hour label is centered over 2 slots, 6 labels per row
            float marginLF = ((2*squareWidth) - textRect.width()) / 2;
            float marginUD = (squareHeight - textRect.height()) / 2;

            for (int i=0,offset=0;i<NUM_ROWS;i++){
                for(int j=0;j<NUM_COLS/2;j++,offset++){
                    tx[offset] = (j*(2*squareWidth)) + marginLF;

                    //1 offset at the top
                    ty[offset] = ((i+1)*rowHeight) - marginUD;
                }
            }

            //массив из координат X и Y
            //5 vertical separators per row between the 6 labels, 4 floats each
            for (int i=0,offset=0;i<NUM_ROWS;i++){
                // There are 5 separators per row across 4 rows. That makes 20 lines, or 80 floats,
                // matching sx = 4 * (24 - 4).
                for(int j=0;j<NUM_COLS/2-1;j++,offset+=4){
                    sx[offset] = sx[offset+2] = (2*squareWidth)*(j+1);
                    // Each separator runs from the top of the label strip down to the text
                    // baseline.
                    sx[offset+1] = (i*rowHeight) + 2 * squareHeight;
                    //includo UD marginUD
                    sx[offset+3] = (i+1)*rowHeight - marginUD;
                }
            }
        }
    }

    /**
     * Converts the bits of values into isUP, MSB first.
     */
    private void convertBytes(){
        //start to left (MSB -> LSB)
        for (int i=0;i<values.length;i++){
            // The mask starts at the MSB, so values[0] = 0xC0 marks slots 0 and 1 as up and 2 to 7
            // as down.
            int c = 0x80; //10000000b

            for(int j=0;j<8;j++,c /= 2){
                if(((values[i] & c) == c))
                    isUP[j + (i * 8)] = true;
                else
                    isUP[j + (i * 8)] = false;
            }
        }
    }

    /**
     * OnTouchEvent Override
     * @param event
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Work on a copy so the up/down change can be checked against the group limit before it is
        // applied to isUP.
        boolean tempB[] = isUP.clone();

        float x = event.getX();
        float y = event.getY();

        // Touches map to a cell by row band and column. Each row band holds the up square, the
        // down square and the label strip below them; the outer margin counts as the last row or column.
        final int r = Math.min((int) Math.floor(y/rowHeight), NUM_ROWS-1);
        final int c = Math.min((int) Math.floor(x/squareWidth), NUM_COLS-1);

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A press in the label strip matches neither square, so both flags stay false and
                // the release changes nothing.
                selectID = r*NUM_COLS + c;
                isPressUP = squareUP[selectID].contains(x, y);
                isPressDOWN = squareDOWN[selectID].contains(x, y);

                //update temp
                tempB[selectID] = squareUP[selectID].contains(x, y); //selectID is up?
                // The limit is checked on press with the pressed value already applied. ACTION_UP
                // then uses this stored result.
                cantChange = cantChange(tempB);

                break;

            case MotionEvent.ACTION_UP:

                // The change is refused on release and the selection is cleared. The bits are left
                // as they were.
                if(cantChange){
                    selectID = -1;
                    isPressDOWN = false;
                    isPressUP = false;
                    Toast.makeText(getContext(), R.string.m1_max_num_change, Toast.LENGTH_SHORT).show();
                }
                else {
                    if (isPressUP) {
                        isUP[selectID] = true;
                        // isUP and the bits in values are updated together so getValues matches
                        // what is drawn.
                        setBit(selectID, true);
                    }

                    if (isPressDOWN) {
                        isUP[selectID] = false;
                        setBit(selectID, false);
                    }

                    isPressDOWN = false;
                    isPressUP = false;
                    selectID = -1;
                }

                break;
        }

        // force onDraw
        invalidate();

        return true;
    }

    /**
     * Sets or clears the bit of slot i in values.
     * @param i
     * @param level
     */
    //slot 0 -> MSB, slot 7 -> LSB
    private void setBit(int i, boolean level){
        // Slot 10 is in byte 1 at mask 2^(7-2) = 32.
        int nByte = i / 8;
        int n = (int)Math.pow(2,7-(i%8)); //128 64 32 16 8 4 2 1

        //levels
        if(level) //mettiamo 1
            values[nByte] |= n;
        else //mettiamo 0
            values[nByte] &= (255 - n);
    }

    /**
     * @param u
     * @return true if there are more than 4 groups of consecutive up slots
     */
    private boolean cantChange(boolean [] u){
        // Counts runs of consecutive true slots. For example, T T F T F gives 2. The inner loop
        // stops on a false slot or the end, which the for loop then steps past.
        int sig=0,z;
        for(z=0;z<u.length;z++){
            if(u[z]){
                sig++;

                //skip the rest of the group
                while (z<u.length && u[z])
                    z++;
            }
        }

        return sig>MAX_NUM_GROUPS_UP;
    }

    /**
     * Smallest text size whose width reaches desiredWidth.
     * @param text
     * @param desiredWidth
     * @param paint
     * @return
     */
    private int determineMaxTextSize(String text, float desiredWidth, Paint paint) {
        int size = 0;

        // The loop starts at 1 and returns the first size whose measured width reaches
        // desiredWidth, so the result is never 0.
        do {
            paint.setTextSize(++size);
        } while(paint.measureText(text) < desiredWidth);

        return size;
    }
}
