/*
 * Lets the user draw, move, name, delete and save face boxes as an overlay on the image being
 * viewed, and pairs each box with an auto-complete name field placed next to it. onTouchEvent
 * either hit-tests existing boxes so they can be dragged, or rubber-bands a new box. addEditor
 * turns the new box into an EditorBox and places its field through an anchor point and gravity
 * bits, which onLayoutChange applies. Every add, move, delete and committed text change is pushed
 * as a Command on undoStack, and each new action clears redoStack. The toolbar popup drives undo,
 * redo, delete, exit and save; save converts the boxes from view to image coordinates and diffs
 * them against the item's existing faces through MainService.
 */
package com.norvalin.tagalbum.ui.widget;

import album.fragment.ImageViewTopFragment;
import album.model.PersonFace;
import album.model.PersonFolder;
import app.ads.DispatchRunnable;
import app.popup.PersonEditLayoutListener;
import app.util.AppUtils;
import app.worker.ImageTaskThread;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Allow user to draw rectangles on the screen. Each rectangle box will be used for
 * person tag, and it can be moved.
 */
public class PersonEditView extends FrameLayout implements View.OnClickListener {
    /**
     * Minimum diagonal, in pixels from 20dp, that a drag must exceed before it is drawn as a
     * rubber band or becomes a box; shorter drags leave nothing behind.
     */
    public static final float minBoxSize = AppUtils.dpToPixelFloat(AlbumApplication.instance, 20);

    // attached owner
    public WeakReference<ImageViewTopFragment> owner;

    /**
     * Bottom popup with delete, undo, redo, save and exit. It is created on the first attach of an
     * editable view and shown again on each later attach.
     */
    public PopupWindow toolbar;

    /**
     * Normal stroke for boxes and anchor lines; highlightPaint draws the selected box, and
     * textPaint is used only to measure names for width decisions.
     */
    public final Paint strokePaint = new Paint();
    public final Paint highlightPaint = new Paint();
    public final TextPaint textPaint = new TextPaint();

    /**
     * Press point and current end of a drag; on release they are rewritten into top-left and
     * bottom-right order before a box is built.
     */
    public final PointF dragStart = new PointF();
    public final PointF dragEnd = new PointF();

    /**
     * True from a touch down on empty space until the matching up or cancel; while it is set, a
     * further ACTION_DOWN is ignored.
     */
    public boolean drawing = false;

    /**
     * Boxes in draw and hit-test order; the first box containing a touch wins. activeEditor is the
     * box hit by the last touch down, or null, and is the target of drags and delete.
     */
    public final List<EditorBox> editors = new ArrayList<>();
    public EditorBox activeEditor;

    /**
     * Widest known person name in pixels, used to size each field's drop-down; minEditWidth is the
     * measured width of a two-character sample and is the smallest field width.
     */
    public float maxNameWidth;
    public float minEditWidth = 0;

    /**
     * The last touch point.
     */
    public final PointF lastTouch = new PointF();

    /**
     * Undo pops from undoStack and pushes onto redoStack, and redo does the reverse. Save and a
     * confirmed exit clear both stacks.
     */
    public final Stack<Command> undoStack = new Stack<>(), redoStack = new Stack<>();

    /**
     * Checked on attach to skip the toolbar, and read when each EditorBox is built to disable its
     * field; changing it later does not affect boxes that already exist.
     */
    public boolean readOnly = false;

    /**
     * Names of all known persons, filled once in the constructor and shared as the suggestion list
     * of every field.
     */
    public final List<String> names = new ArrayList<>();

    public final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Detaches every field and its layout listener, then empties the list; it pushes no command
     * and leaves the undo and redo stacks as they are.
     */
    public void removeAllEditors() {
        for (EditorBox editor : editors) {
            if (editor.editText != null) {
                removeView(editor.editText);
                editor.editText.removeOnLayoutChangeListener(editor);
            }
        }
        editors.clear();
        drawing = false;
    }

    /**
     * Builds a box and chooses where its name field sits. When the box is at least as wide as the
     * name (or the minimum width) plus the field padding, the field hangs centered below it.
     * Otherwise a 45-degree line leads from the box to a point beside it; that point is chosen by
     * screen quadrant and moved to another side when it would fall off screen. With expand,
     * placement uses the box after EditorBox has grown it.
     */
    public final EditorBox addEditor(String name, float left, float top, float right, float bottom, boolean expand, boolean startEdit) {
        EditorBox editor = new EditorBox(name, left, top, right, bottom, expand);
        float l = expand ? editor.bounds.left : left;
        float t = expand ? editor.bounds.top : top;
        float r = expand ? editor.bounds.right : right;
        float b = expand ? editor.bounds.bottom : bottom;
        // The field's horizontal padding counts toward the width test, so a 100px name with 20px
        // of padding needs a box at least 120px wide.
        final int padding = editor.editText.getPaddingLeft() + editor.editText.getPaddingRight();
        float ew = minEditWidth;
        if (!TextUtils.isEmpty(name)) {
            ew = textPaint.measureText(name);
        }
        if (Math.abs(l - r) >= ew + padding) {
            editor.setOrientation2(GradientDrawable.Orientation.BOTTOM_TOP);
            // Wide enough: the anchor is the middle of the bottom edge, and gravity 18 (0x10
            // centered horizontally, 0x02 top edge at the anchor) puts the field just under the
            // box.
            float x = (l + r) / 2;
            float y = Math.max(t, b);
            editor.anchor.set(new PointF(x, y));
            // centered horizontally, top edge at the anchor
            editor.gravity = 18;

            // The keyboard is requested again 200ms later through a new Handler, on top of the
            // immediate request made in requestEditFocus.
            if (startEdit) {
                editor.requestEditFocus();
                AutoCompleteTextView edit = editor.editText;
                new Handler().postDelayed(() -> AppUtils.showKeyboard(edit), 200);
            }
        } else {
            // find 4 possible points (left, top, right, bottom), and test on the screen, if the
            // closest point is not on screen, try next.

            PointF pl = new PointF(); // the point connected to the rect
            PointF pt = new PointF(); // the point connected to the text box
            PointF pc = new PointF(); // the center of the rect
            // pc is the box center. Its screen quadrant picks the first side to try: top-left
            // tries top, bottom-left tries left, top-right tries right, and bottom-right tries
            // bottom.
            pc.set((l + r) / 2, (t + b) / 2);

            boolean testLeft = false;
            boolean testTop = false;
            boolean testRight = false;
            boolean testBottom = false;

            int[] screenSize = AppUtils.screenSize;
            if (pc.x <= screenSize[0] / 2.0f) {
                if (pc.y <= screenSize[1] / 2.0f) {
                    testTop = true;
                } else {
                    testLeft = true;
                }
            } else {
                if (pc.y <= screenSize[1] / 2.0f) {
                    testRight = true;
                } else {
                    testBottom = true;
                }
            }

            // axis is the box height times sin 45 degrees, which gives both the x and y offset of
            // the anchor line's far end; a 100px tall box gives about 70.7px each way.
            float axis = Math.abs(t - b) * (float) Math.sin(45.0f / 180.0f * Math.PI);
            pl.x = (l + r) / 2;
            // Top: the line runs up and to the left from the top-edge middle. If its end leaves
            // the screen, a later side is enabled: off both left and top goes to bottom, off left
            // only goes to right, and off top only goes to left.
            if (testTop) {
                // top point
                pl.y = Math.min(t, b);
                pt.set(pl.x - axis, pl.y - axis);
                if (pt.x < 0) {
                    if (pt.y < 0) {
                        testBottom = true;
                    } else {
                        testRight = true;
                    }
                } else {
                    if (pt.y < 0) {
                        testLeft = true;
                    }
                }
            }

            // Right: the line runs up and to the right from the top-edge middle. Off both right
            // and top falls to left; off right only takes the up-left point and marks top; off top
            // only falls to bottom.
            if (testRight) {
                // top point
                pl.y = Math.min(t, b);
                pt.set(pl.x + axis, pl.y - axis);
                if (pt.x > screenSize[0]) {
                    if (pt.y < 0) {
                        testLeft = true;
                    } else {
                        pt.set(pl.x - axis, pl.y - axis);
                        testTop = true;
                    }
                } else {
                    if (pt.y < 0) {
                        testBottom = true;
                    }
                }
            }

            // Bottom: the line runs down and to the right from the bottom-edge middle. Off both
            // right and bottom falls back to the up-left top point; off right only tries left; off
            // bottom only moves the line to the top edge, still leaning right, and marks right.
            if (testBottom) {
                // bottom point
                pl.y = Math.max(t, b);
                pt.set(pl.x + axis, pl.y + axis);
                if (pt.x > screenSize[0]) {
                    if (pt.y > screenSize[1]) {
                        pl.y = Math.min(t, b);
                        pt.set(pl.x - axis, pl.y - axis);
                        testTop = true;
                    } else {
                        testLeft = true;
                    }
                } else {
                    if (pt.y > screenSize[1]) {
                        pl.y = Math.min(t, b);
                        pt.y = pl.y - axis;
                        testRight = true;
                    }
                }
            }

            // Left: the line runs down and to the left from the bottom-edge middle. Off both left
            // and bottom switches to up-right from the top edge; off left only swaps to
            // down-right; off bottom only turns the end upward and marks top.
            if (testLeft) {
                // bottom point
                pl.y = Math.max(t, b);
                pt.set(pl.x - axis, pl.y + axis);
                if (pt.x < 0) {
                    if (pt.y > screenSize[1]) {
                        pl.y = Math.min(t, b);
                        pt.set(pl.x + axis, pl.y - axis);
                        testRight = true;
                    } else {
                        pt.set(pl.x + axis, pl.y + axis);
                        testBottom = true;
                    }
                } else {
                    if (pt.y > screenSize[1]) {
                        pt.y = pl.y - axis;
                        testTop = true;
                    }
                }
            }
            // pl and pt hold whatever the last block that ran left in them, and the field is
            // anchored at pt.
            editor.anchorLine = new PointF[]{pl, pt};

            // gravity bits: 1 left edge, 4 right edge, 2 top edge, 8 bottom edge at the anchor
            int gravity = 0;
            // Gravity comes from the first flag set, in the order top, right, bottom, left. 12
            // (right and bottom edges at the anchor) puts the field up-left of pt, 9 up-right, 3
            // down-right and 6 down-left. The gradient orientation follows whether the field sits
            // above or below.
            if (testTop) {
                gravity = 12;
                editor.setOrientation2(GradientDrawable.Orientation.TOP_BOTTOM);
            } else if (testRight) {
                gravity = 9;
                editor.setOrientation2(GradientDrawable.Orientation.TOP_BOTTOM);
            } else if (testBottom) {
                gravity = 3;
                editor.setOrientation2(GradientDrawable.Orientation.BOTTOM_TOP);
            } else if (testLeft) {
                gravity = 6;
                editor.setOrientation2(GradientDrawable.Orientation.BOTTOM_TOP);
            }

            editor.anchor.set(pt);
            editor.gravity = gravity;

            if (startEdit) {
                editor.requestEditFocus();
                AutoCompleteTextView edit = editor.editText;
                new Handler().postDelayed(() -> AppUtils.showKeyboard(edit), 200);
            }
        }

        // The EditorBox constructor has already added the field to this view; only now does the
        // box join editors for drawing and hit-testing.
        editors.add(editor);
        return editor;
    }

    public PersonEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // 0xffffff has zero alpha, so the overlay background is fully transparent and the image
        // shows through.
        setBackgroundColor(0xffffff);
        float strokeWidth = AppUtils.dpToPixelFloat(getContext(), 2);

        strokePaint.setColor(getContext().getResources().getColor(R.color.person_edit));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        highlightPaint.setColor(getContext().getResources().getColor(R.color.person_edit_highlight));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(strokeWidth);

        // minEditWidth is measured at the same text size as names, so the width test in addEditor
        // compares like with like.
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.person_edit_text));
        minEditWidth = textPaint.measureText("汉字");

        // Persons are read once here; names added to MainService later are not suggested until a
        // new view is built.
        List<PersonFolder> persons = AppUtils.getMainService().persons;
        for (PersonFolder person : persons) {
            names.add(person.name);
            float width = textPaint.measureText(person.name);
            if (width > maxNameWidth) {
                maxNameWidth = width;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A read-only view returns here, so it gets neither the toolbar nor the global layout
        // listener.
        if (readOnly) {
            return;
        }

        if (toolbar == null) {
            Context context = getContext();
            View customView = LayoutInflater.from(context).inflate(R.layout.person_edit_toolbar, null, false);
            customView.findViewById(R.id.delete).setOnClickListener(this);
            customView.findViewById(R.id.undo).setOnClickListener(this);
            customView.findViewById(R.id.redo).setOnClickListener(this);
            customView.findViewById(R.id.save).setOnClickListener(this);
            customView.findViewById(R.id.exit).setOnClickListener(this);
            toolbar = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            toolbar.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            toolbar.setBackgroundDrawable(new BitmapDrawable());
        }
        // show at the bottom
        toolbar.showAtLocation(this, Gravity.BOTTOM, 0, 0);

        // layoutListener is registered on each attach of an editable view and removed on each
        // detach.
        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The toolbar lives in its own popup window, so it is dismissed here and does not stay on
        // screen once the view leaves.
        if (!readOnly && toolbar != null) {
            toolbar.dismiss();
        }

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Held in a field so that the same instance is added on attach and removed on detach.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PersonEditLayoutListener(this);

    @Override
    public void onClick(View v) {
        // Undo and redo show a toast when their stack is empty.
        switch (v.getId()) {
            case R.id.undo: {
                if (undoStack.size() == 0) {
                    Toast.makeText(getContext(), R.string.no_undo_available, Toast.LENGTH_SHORT).show();
                } else {
                    Command command = undoStack.pop();
                    command.undo();
                    redoStack.push(command);
                }
                break;
            }
            case R.id.redo: {
                if (redoStack.size() == 0) {
                    Toast.makeText(getContext(), R.string.no_redo_available, Toast.LENGTH_SHORT).show();
                } else {
                    Command command = redoStack.pop();
                    command.redo();
                    undoStack.push(command);
                }
                break;
            }
            case R.id.delete: {
                if (activeEditor == null) {
                    Toast.makeText(getContext(), R.string.no_hit_label, Toast.LENGTH_SHORT).show();
                } else {
                    // The box is removed before the command is pushed; DeleteCommand keeps the
                    // same box so undo can put its field back.
                    activeEditor.remove();
                    undoStack.push(new DeleteCommand(activeEditor));
                    redoStack.clear();
                    invalidate();
                    activeEditor = null;
                }
                break;
            }
            case R.id.exit: {
                // canExit asks for confirmation only when there are actions to undo. When the
                // fragment is gone, the view removes its fields and then removes itself from its
                // parent.
                if (canExit()) {
                    ImageViewTopFragment fragment = owner.get();
                    if (fragment != null) {
                        fragment.hidePersonEditor(true);
                    } else {
                        removeAllEditors();
                        ViewParent parent = getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(PersonEditView.this);
                        }
                    }
                }
                break;
            }
            case R.id.save: {
                // Save does nothing when the fragment is gone.
                ImageViewTopFragment fragment = owner.get();
                if (fragment == null) {
                    return;
                }

                List<PersonFace> persons = new ArrayList<>();
                // A box with an empty name stops the save before anything is written. That box is
                // selected and made active, every other box is deselected, and a toast is shown.
                for (EditorBox editor : editors) {
                    String name = editor.editText.getText().toString();
                    if (name.isEmpty()) {
                        editor.setSelected(true);
                        activeEditor = editor;
                        for (EditorBox other : editors) {
                            if (other != editor) {
                                other.setSelected(false);
                            }
                        }
                        invalidate();
                        Toast.makeText(getContext(), R.string.person_edit_no_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PersonFace person = new PersonFace(name);
                    // The rect is copied in view pixels, truncated toward zero, and converted to
                    // image coordinates further down.
                    person.rect = new int[]{(int) editor.bounds.left, (int) editor.bounds.top, (int) editor.bounds.right, (int) editor.bounds.bottom};
                    persons.add(person);
                }

                // The keyboard is hidden through a call posted for the focused field.
                View current = getFocusedChild();
                if (current != null) {
                    new Handler().post(() -> AppUtils.hideKeyboard(current));
                }

                // The editor is hidden before the tags are written. fragment.item is still
                // used below.
                fragment.hidePersonEditor(true);

                // Each face takes the item's mediaId as its index. When the activity is gone, the
                // rect stays in view coordinates.
                for (PersonFace person : persons) {
                    person.index = fragment.item.mediaId;

                    int[] rect = person.rect;
                    ImageViewActivity activity = (ImageViewActivity) fragment.getActivity();
                    if (activity == null) {
                        continue;
                    }

                    // fragment.item.duration and fragment.item.orientation serve as width and
                    // height here, swapped when the page is rotated 90 or 270 degrees.
                    int orientation = activity.getCurrentOrientation();
                    boolean needSwap = orientation == 90 || orientation == 270;
                    int w = needSwap ? fragment.item.duration : fragment.item.orientation;
                    int h = needSwap ? fragment.item.orientation : fragment.item.duration;

                    int[] screenSize = AppUtils.screenSize;
                    float scale = activity.getCurrentScale();
                    // The image is taken as centered at the current scale, with its top-left at
                    // (tx, ty) in view pixels. With a 1080px wide screen, w = 2000 and scale 0.5,
                    // tx = 40, so a view x of 140 becomes (140 - 40) / 0.5 = 200.
                    float tx = (screenSize[0] - w * scale) / 2.0f;
                    float ty = (screenSize[1] - h * scale) / 2.0f;

                    // Even indices are x values (left, right) and odd indices are y values (top,
                    // bottom). Each one is shifted and then divided by scale, truncating after
                    // both steps.
                    for (int i = 0; i < rect.length; ++i) {
                        if (i % 2 == 0) {
                            rect[i] = (int) (rect[i] - tx);
                        } else {
                            rect[i] = (int) (rect[i] - ty);
                        }
                        rect[i] = (int) (rect[i] / scale);
                    }
                }

                MainService service = AppUtils.getMainService();
                List<PersonFace> added = new ArrayList<>();
                List<PersonFace> removed = new ArrayList<>();
                List<Pair<PersonFace, PersonFace>> diff = new ArrayList<>();
                // Compares the item's current faces with the edited list, filling added, removed,
                // and diff with (existing, edited) pairs found in both.
                AppUtils.diffKeyedLists(fragment.item.faces, persons, added, removed, diff);

                // update image tags
                boolean needUpdateSetting = diff.size() > 0;
                // For each pair, the edited rect is copied into the existing face in place, its
                // new position is written to the database, and an ImageTaskThread is started for
                // that face.
                for (Pair<PersonFace, PersonFace> pair : diff) {
                    System.arraycopy(pair.second.rect, 0, pair.first.rect, 0, pair.first.rect.length);

                    PersonFace face = pair.first;
                    service.database.updatePersonPosition(fragment.item.mediaId, face.person.folderId, face.rect);
                    ImageTaskThread imageThread = new ImageTaskThread(service, fragment.item, face);
                    imageThread.start();
                }
                // An added face reuses the person folder with the same name when one exists;
                // otherwise addNewPerson creates it.
                for (PersonFace person : added) {
                    PersonFolder found = service.findPersonByName(person.person.name);
                    if (found == null) {
                        service.addNewPerson(person, fragment.item);
                    } else {
                        person.person = found;
                        service.attachPerson(person, fragment.item);
                    }
                    needUpdateSetting = true;
                }
                for (PersonFace person : removed) {
                    service.removePersonFromImage(person, fragment.item, true);
                    needUpdateSetting = true;
                }

                // Tags are refreshed after every save, but the last tag time is stamped only when
                // something was added, removed or moved.
                fragment.refreshPersonTags();
                if (needUpdateSetting) {
                    AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
                }
                // After a save nothing is left to undo, so a later exit does not ask for
                // confirmation.
                redoStack.clear();
                undoStack.clear();
                break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each box is stroked, highlighted when selected, and gets its anchor line when the field
        // sits beside it instead of below.
        for (EditorBox editor : editors) {
            canvas.drawRect(editor.bounds, editor.selected ? highlightPaint : strokePaint);

            if (editor.anchorLine != null) {
                canvas.drawLine(editor.anchorLine[0].x, editor.anchorLine[0].y, editor.anchorLine[1].x, editor.anchorLine[1].y,
                        editor.selected ? highlightPaint : strokePaint);
            }
        }

        // The rubber band appears only after the drag diagonal passes minBoxSize, the same size a
        // box needs on release.
        if (drawing && distance(dragStart, dragEnd) > minBoxSize) {
            canvas.drawRect(dragStart.x, dragStart.y, dragEnd.x, dragEnd.y, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the plain down, up, move and cancel actions are handled; every event is also passed
        // on to super.
        switch (event.getAction()) {
            // Down selects the first box containing the point and deselects the rest. A miss
            // starts a new box, and first commits the focused field's text as a TextEdit if it
            // changed since that field gained focus. A hit prepares a drag by saving the touch
            // point and the box bounds.
            case MotionEvent.ACTION_DOWN: {
                if (drawing) {
                    break;
                }

                // test if the x,y is in any existing rect, if no, then start a draw
                PointF test = new PointF(event.getX(), event.getY());
                EditorBox hit = null;
                for (EditorBox editor : editors) {
                    if (hit == null) {
                        // Edges count as inside, so a touch exactly on a border hits the box.
                        boolean inside = test.x >= editor.bounds.left && test.x <= editor.bounds.right
                                && test.y >= editor.bounds.top && test.y <= editor.bounds.bottom;
                        editor.setSelected(inside);
                        if (inside) {
                            hit = editor;
                        }
                    } else {
                        editor.setSelected(false);
                    }
                }
                activeEditor = hit;
                if (hit == null) {
                    dragStart.set(event.getX(), event.getY());
                    dragStart.x = event.getX();
                    dragStart.y = event.getY();
                    drawing = true;

                    View current = getFocusedChild();
                    if (current != null) {
                        AppUtils.hideKeyboard(current);
                        for (EditorBox editor : editors) {
                            if (editor.editText == current) {
                                String text = editor.editText.getText().toString();
                                if (!text.equals(editor.originalText)) {
                                    undoStack.push(new TextEdit(editor, editor.originalText, text));
                                    redoStack.clear();
                                    editor.originalText = text;
                                }
                            }
                        }
                    }
                } else {
                    lastTouch.set(event.getX(), event.getY());
                    dragStart.set(event.getX(), event.getY());
                    // boundsBeforeDrag becomes the starting rect of the MoveCommand pushed on
                    // release.
                    boundsBeforeDrag.set(activeEditor.bounds);
                    activeEditor.requestEditFocus();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Up after a drag applies the last piece of movement since lastTouch, shifts the
                // box back if it would leave the image, and records the whole drag as one
                // MoveCommand.
                if (activeEditor != null) {
                    dragEnd.set(event.getX(), event.getY());
                    float tx = dragEnd.x - lastTouch.x;
                    float ty = dragEnd.y - lastTouch.y;
                    try {
                        // keep the box inside the image
                        RectF target = new RectF(activeEditor.bounds);
                        target.offset(tx, ty);
                        if (activeEditor.clampToImage(target)) {
                            // When the box was clamped, the delta is recomputed so that translate
                            // lands on the clamped spot, and the box and its anchors all move by
                            // it.
                            tx = target.left - activeEditor.bounds.left;
                            ty = target.top - activeEditor.bounds.top;
                        }
                    } finally {
                        activeEditor.translate(tx, ty);
                    }
                    // MoveCommand copies both rects, so later moves of this box do not change the
                    // recorded step.
                    undoStack.push(new MoveCommand(activeEditor, boundsBeforeDrag, activeEditor.bounds));
                    redoStack.clear();
                } else {
                    // Up after drawing normalizes the corners: a drag from (300,400) to (100,150)
                    // gives left 100, top 150, right 300, bottom 400.
                    if (drawing) {
                        dragEnd.set(event.getX(), event.getY());

                        // make sure the drag actions follow this rule:
                        // drag from right bottom to left top
                        // drag from right top to left bottom
                        // drag from left top to right bottom
                        // drag from left bottom to right top
                        float left = Math.min(dragStart.x, dragEnd.x);
                        float top = Math.min(dragStart.y, dragEnd.y);
                        float right = Math.max(dragStart.x, dragEnd.x);
                        float bottom = Math.max(dragStart.y, dragEnd.y);
                        dragStart.set(left, top);
                        dragEnd.set(right, bottom);

                        drawing = false;

                        // add a box here
                        if (distance(dragStart, dragEnd) > minBoxSize) {
                            // The new box is not expanded and its field takes focus; AddCommand
                            // lets undo remove it again.
                            EditorBox editor = addEditor(null, dragStart.x, dragStart.y, dragEnd.x, dragEnd.y, false, true);
                            undoStack.push(new AddCommand(editor));
                            redoStack.clear();
                        }
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While dragging, the box moves by the delta from lastTouch and lastTouch then
                // advances, so each event applies only its own step.
                if (activeEditor != null) {
                    activeEditor.translate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    lastTouch.set(event.getX(), event.getY());
                } else if (drawing) {
                    dragEnd.x = event.getX();
                    dragEnd.y = event.getY();
                    invalidate();
                }
                break;
            }
            // Cancel drops a draw in progress and the active box without pushing a command; a box
            // that was already moved stays where it is.
            case MotionEvent.ACTION_CANCEL: {
                drawing = false;
                activeEditor = null;
                invalidate();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true when there is nothing to undo, and otherwise the dialog's result. On true both
     * stacks are cleared.
     */
    public boolean canExit() {
        boolean status = (undoStack.size() == 0);
        if (!status) {
            status = AppUtils.showMessageDialog(getContext(), R.string.person_edit_save_hint);
        }
        if (status) {
            undoStack.clear();
            redoStack.clear();
        }
        return status;
    }

    public final RectF boundsBeforeDrag = new RectF();

    /**
     * Straight-line distance between two points, compared with minBoxSize on the drag diagonal.
     */
    public final float distance(PointF p1, PointF p2) {
        float dx = Math.abs(p1.x - p2.x);
        float dy = Math.abs(p1.y - p2.y);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Finds the known person whose nearestDistance to center is smallest, and writes that name
     * into the box if the distance is below 1.
     */
    public static class DetectTask implements Runnable {
        public final EditorBox editor;
        public final float[] center;

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            List<PersonFolder> currentPersons = AppUtils.getMainService().persons;
            float minDistance = Float.MAX_VALUE;
            PersonFolder found = null;
            // With no persons, found stays null and only the elapsed time is logged.
            for (PersonFolder person : currentPersons) {
                float d = person.nearestDistance(center);
                if (d < minDistance) {
                    minDistance = d;
                    found = person;
                }
            }
            Log.d(PersonEditView.class.getSimpleName(), "detect person cost " + (System.currentTimeMillis() - startTime) + "ms");
            if (found != null) {
                if (minDistance < 1) {
                    Log.d(PersonEditView.class.getSimpleName(), "detected person: " + found.name + ", distance: " + minDistance);
                    editor.name = found.name;
                    // editor.name is set on the calling thread, while the field text is changed
                    // through a Handler on the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> editor.editText.setText(editor.name));
                } else {
                    Log.d(PersonEditView.class.getSimpleName(), "no person detected, min distance is " + minDistance + " for person: " + found.name);
                }
            }
        }

        public DetectTask(EditorBox editor, float[] center, Callback owner) {
            this.editor = editor;
            this.center = center;
        }
    }

    public interface Callback {
    }

    public int spareCount = 0;
    public boolean spareFlag = false;

    /**
     * One face box: its rect in view pixels, its name field, and the anchor and gravity that place
     * that field. It listens to its own field for layout changes, IME done and focus, and keeps
     * the text baseline used to detect edits.
     */
    public class EditorBox implements View.OnLayoutChangeListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
        public final RectF bounds;
        public String name;
        public final AutoCompleteTextView editText;
        public boolean selected;
        public final PointF anchor = new PointF();
        public int gravity;
        /**
         * originalBounds is the rect as it was passed in, before any expand.
         */
        public final RectF originalBounds;
        public GradientDrawable.Orientation orientation;
        public PointF[] anchorLine; // point of rect, point of text box
        /**
         * Text the field had when it last gained focus or last produced a TextEdit; edits are
         * detected against this value.
         */
        public String originalText;

        /**
         * With expand, the box grows by 20% each way around its center and is then clamped to the
         * screen and the image. A 100x50 box at left 200, top 300 becomes left 190, top 295, right
         * 310, bottom 355. Right and bottom are measured from the clamped left and top, so a box
         * near the origin keeps its grown size but shifts.
         */
        public EditorBox(String name, float left, float top, float right, float bottom, boolean expand) {
            bounds = new RectF(left, top, right, bottom);
            originalBounds = new RectF(bounds);
            if (expand) {
                int[] screenSize = AppUtils.screenSize;
                float w = bounds.width();
                float h = bounds.height();
                float nw = w * 1.2f;
                float nh = h * 1.2f;
                bounds.left = Math.max(bounds.left - (nw - w) / 2, 0);
                bounds.top = Math.max(bounds.top - (nh - h) / 2, 0);
                bounds.right = Math.min(bounds.left + nw, screenSize[0]);
                bounds.bottom = Math.min(bounds.top + nh, screenSize[1]);
                clampToImage(bounds);
            }

            this.name = name;

            editText = (AutoCompleteTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.person_edit_name, PersonEditView.this, false);
            editText.setAdapter(new ArrayAdapter<>(getContext(), R.layout.popup_menu_item, android.R.id.text1, names));
            // The drop-down is as wide as the widest known name plus 50 pixels.
            editText.setDropDownWidth((int) maxNameWidth + 50);
            editText.setMinWidth((int) minEditWidth);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setEnabled(!readOnly);
            if (!TextUtils.isEmpty(name)) {
                originalText = name;
                editText.setText(name);
            }
            // The field is added to this view during construction, so a box has a live field even
            // before it joins editors.
            addToLayout();
        }

        /**
         * Reverses addToLayout and drops the box from editors. The box and its field objects are
         * kept, so AddCommand and DeleteCommand can add them back.
         */
        public void remove() {
            if (editText != null) {
                PersonEditView.this.removeView(editText);
                editText.removeOnLayoutChangeListener(this);
            }
            editors.remove(this);
            setSelected(false);
        }

        /**
         * Moves rect, without resizing it, so that it lies within the image page shown now, using
         * SubsamplingScaleImageView to convert between view and source coordinates. Returns true
         * when any edge was moved. It returns false, leaving rect unchanged, when the fragment or
         * activity is gone or a corner cannot be converted.
         */
        public final boolean clampToImage(RectF rect) {
            ImageViewTopFragment fragment = owner.get();
            if (fragment == null) {
                return false;
            }

            ImageViewActivity activity = (ImageViewActivity) fragment.getActivity();
            if (activity == null) {
                return false;
            }

            SubsamplingScaleImageView view = activity.pagerAdapter.getPageView(activity.currentPosition);

            int orientation = view.getAppliedOrientation();
            // Width and height are swapped when the applied orientation is 90 or 270.
            boolean needSwap = orientation == 90 || orientation == 270;
            int w = needSwap ? view.getSHeight() : view.getSWidth();
            int h = needSwap ? view.getSWidth() : view.getSHeight();

            PointF leftTop = view.viewToSourceCoord(rect.left, rect.top);
            PointF bottomRight = view.viewToSourceCoord(rect.right, rect.bottom);
            boolean clamped = false;
            if (leftTop == null || bottomRight == null) {
                return false;
            }

            // Left and top are checked first and right and bottom last, so when a box is larger
            // than the image, the right and bottom adjustments decide its final place.
            if (leftTop.x < 0) {
                PointF pf = view.sourceToViewCoord(0, 0);
                rect.offsetTo(pf.x, rect.top);
                clamped = true;
            }
            if (leftTop.y < 0) {
                PointF pf = view.sourceToViewCoord(0, 0);
                rect.offsetTo(rect.left, pf.y);
                clamped = true;
            }
            if (bottomRight.x > w) {
                PointF pf = view.sourceToViewCoord(w, 0);
                rect.offsetTo(pf.x - rect.width(), rect.top);
                clamped = true;
            }
            if (bottomRight.y > h) {
                PointF pf = view.sourceToViewCoord(0, h);
                rect.offsetTo(rect.left, pf.y - rect.height());
                clamped = true;
            }

            return clamped;
        }

        /**
         * Swaps the field's background only on an actual change, then applies the stored gradient
         * orientation again to the new drawable.
         */
        public void setSelected(boolean selected) {
            if (this.selected != selected) {
                Resources resources = getResources();
                Drawable background = ResourcesCompat.getDrawable(resources,
                        selected ? R.drawable.person_edit_bg_highlight : R.drawable.person_edit_bg, null);
                if (editText != null) {
                    editText.setBackground(background);
                    setOrientation2(orientation);
                }
            }
            this.selected = selected;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done commits the text as a TextEdit when it differs from the baseline; returning
            // false leaves the default handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = editText.getText().toString();
                if (!text.equals(originalText)) {
                    undoStack.push(new TextEdit(this, originalText, text));
                    redoStack.clear();
                    originalText = text;
                }
            }
            return false;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            float x;
            float y = 0;
            if ((gravity & 0x01) != 0) {
                // left edge at the anchor
                x = anchor.x;
            } else if ((gravity & 0x04) != 0) {
                // right edge at the anchor
                x = anchor.x - (right - left);
            } else if ((gravity & 0x10) == 0) {
                // With no horizontal bit set, x is 0; likewise y stays 0 when no vertical bit is
                // set.
                x = 0;
            } else {
                // centered horizontally on the anchor
                x = anchor.x - (right - left) / 2.0f;
            }

            if ((gravity & 0x02) != 0) {
                // top edge at the anchor
                y = anchor.y;
            } else if ((gravity & 0x08) != 0) {
                // bottom edge at the anchor
                y = anchor.y - (bottom - top);
            } else if ((gravity & 0x20) != 0) {
                // centered vertically on the anchor
                y = anchor.y - (bottom - top) / 2.0f;
            }

            if (editText != null) {
                editText.setTranslationX(x);
                editText.setTranslationY(y);
            }
        }

        /**
         * Registers this box as its field's layout, editor-action and focus listener and adds the
         * field to the view; restoring a removed box through AddCommand or DeleteCommand calls it
         * again.
         */
        public void addToLayout() {
            if (editText != null) {
                editText.addOnLayoutChangeListener(this);
                editText.setOnEditorActionListener(this);
                editText.setOnFocusChangeListener(this);
                PersonEditView.this.addView(editText);
            }
        }

        /**
         * Moves the box, its anchor and both ends of the anchor line together, then requests a
         * layout pass so the field's translation can follow the anchor in onLayoutChange.
         */
        public void translate(float tx, float ty) {
            bounds.offset(tx, ty);
            anchor.offset(tx, ty);
            if (anchorLine != null) {
                anchorLine[0].offset(tx, ty);
                anchorLine[1].offset(tx, ty);
            }
            if (editText != null) {
                editText.requestLayout();
            }
        }

        public void requestEditFocus() {
            if (editText != null) {
                editText.requestFocus();
                AppUtils.showKeyboard(editText);
            }
        }

        /**
         * The orientation is stored even when there is no field, and is applied only when the
         * background is a GradientDrawable.
         */
        public void setOrientation2(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            if (editText == null) {
                return;
            }

            Drawable background = editText.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable gradient = (GradientDrawable) background;
                gradient.setOrientation(orientation);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus resets the baseline, so only text typed during this focus counts as an
            // edit.
            if (hasFocus) {
                originalText = editText.getText().toString();
                // Once the keyboard is up, a field it hides is edited in the name dialog instead.
                postDelayed(new DispatchRunnable(PersonEditView.this, editText, 12), 500);
            }
        }

    }

    /**
     * Base of the undo steps; each one is bound to one box and can reverse and reapply its action.
     */
    public abstract static class Command {
        public EditorBox target;

        public Command(int id, EditorBox target) {
            this.target = target;
        }

        public abstract void undo();

        public abstract void redo();
    }

    /**
     * Undo and redo translate by the difference of the left and top edges only; a move never
     * changes size, so that delta restores the whole rect.
     */
    public class MoveCommand extends Command {
        public final RectF oldBounds = new RectF();
        public final RectF newBounds = new RectF();

        public MoveCommand(EditorBox target, RectF oldRect, RectF newRect) {
            super(3, target);
            oldBounds.set(oldRect);
            newBounds.set(newRect);
        }

        @Override
        public void undo() {
            target.translate(oldBounds.left - newBounds.left, oldBounds.top - newBounds.top);
            PersonEditView.this.invalidate();
        }

        @Override
        public void redo() {
            target.translate(newBounds.left - oldBounds.left, newBounds.top - oldBounds.top);
            PersonEditView.this.invalidate();
        }
    }

    /**
     * Undo adds the box back only when editors does not already contain it, so repeating the undo
     * does not duplicate the box.
     */
    public class DeleteCommand extends Command {

        public DeleteCommand(EditorBox target) {
            super(2, target);
        }

        @Override
        public void undo() {
            if (!PersonEditView.this.editors.contains(target)) {
                PersonEditView.this.editors.add(target);
                target.addToLayout();
            }
            PersonEditView.this.invalidate();
        }

        @Override
        public void redo() {
            target.remove();
            PersonEditView.this.invalidate();
        }
    }

    /**
     * Undo removes the box and redo restores it, the reverse of DeleteCommand.
     */
    public class AddCommand extends Command {

        public AddCommand(EditorBox target) {
            super(1, target);
        }

        @Override
        public void undo() {
            target.remove();
            PersonEditView.this.invalidate();
        }

        @Override
        public void redo() {
            if (!PersonEditView.this.editors.contains(target)) {
                PersonEditView.this.editors.add(target);
                target.addToLayout();
            }
            PersonEditView.this.invalidate();
        }
    }

    /**
     * Undo and redo set the field text only; the box's text baseline is not changed.
     */
    public class TextEdit extends Command {
        public final String oldText;
        public final String newText;

        public TextEdit(EditorBox target, String old, String text) {
            super(4, target);
            oldText = old;
            newText = text;
        }

        @Override
        public void undo() {
            target.editText.setText(oldText);
        }

        @Override
        public void redo() {
            target.editText.setText(newText);
        }
    }
}
