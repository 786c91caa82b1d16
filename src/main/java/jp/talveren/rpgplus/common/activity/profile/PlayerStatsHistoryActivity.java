/*
 * Shows a player's stat history as charts: onCreate sends a get_profile_stats_history command for
 * the player chosen by getPlayerId, and StatsCallback stores the returned history and optional
 * leaderboard before drawing the first view and wiring the buttons. The current selection lives in
 * three fields: the stat type, the month range and the growth flag. applyStatSelection is the only
 * method that writes them, and it redraws the screen each time. It takes the chart data from
 * extractChartData and passes it to showLineChart for raw values or showBarChart for growth; both
 * share styleChart and configureAxes. The buttons step through the stats for the current mode,
 * switch the range or flip the growth flag, each by calling applyStatSelection again.
 */
package jp.talveren.rpgplus.common.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.StatsHistory;
import jp.talveren.rpgplus.common.model.json.StatsHistoryChartData;
import jp.talveren.rpgplus.common.model.json.StatsHistoryData;
import jp.talveren.rpgplus.common.model.json.StatsHistoryDiff;
import jp.talveren.rpgplus.common.model.json.StatsHistoryMetaYAxis;
import jp.talveren.rpgplus.common.model.json.StatsHistoryMonthData;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.AxisLabelRenderer;
import unnamed.BarData;
import unnamed.BarDataSet;
import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.LineData;
import unnamed.LineDataSet;
import unnamed.NumberFormatter;
import unnamed.ResourceLookup;
import unnamed.ValueLabelRenderer;
import unnamed.ViewUtils;
import unnamed.WaitProgressDialog;
import unnamed.XAxis;
import unnamed.YAxis;

/**
 * Every redraw goes through applyStatSelection, which reads statsHistory, so nothing here may
 * redraw before the command has succeeded.
 */
public class PlayerStatsHistoryActivity extends CCActivity {

    /**
     * Boolean intent extra read in onCreate; it defaults to false, which shows the local player's
     * own history with the full stat list.
     */
    public static final String INTENT_IS_RIVAL = "is_rival";
    /**
     * Each constant carries three values. The server key picks the leaderboard rank and labels the
     * chart data set. The icon name is resolved as a drawable, and the label is shown as the
     * title.
     */
    enum StatType {
        ATTACK("attack", "hud_icon_mafiaattack", "Mafia Attack"),
        NO_BONUS_ATTACK("no_bonus_attack", "hud_icon_mafiaattack", "Mafia Attack(No Bonus)"),
        DEFENSE("defense", "hud_icon_mafiadefense", "Mafia Defense"),
        NO_BONUS_DEFENSE("no_bonus_defense", "hud_icon_mafiadefense", "Mafia Defense(No Bonus)"),
        INCOME_PER_HOUR("income_per_hour", "icon_cash_big", "Income Per Hour"),
        ALL_MONEY("all_money", "icon_cash_big", "Total Money"),
        EXP("exp", "hud_level_baricon", "Exp");

        /**
         * Order of the left and right buttons' cycle in normal mode.
         */
        static final List<StatType> allTypes = Arrays.asList(
                ATTACK, NO_BONUS_ATTACK, DEFENSE, NO_BONUS_DEFENSE, INCOME_PER_HOUR, ALL_MONEY, EXP);

        /**
         * Cycle used for a rival: the same order as allTypes but without ALL_MONEY, so five steps
         * never land on total money.
         */
        static final List<StatType> rivalTypes = Arrays.asList(
                ATTACK, NO_BONUS_ATTACK, DEFENSE, NO_BONUS_DEFENSE, INCOME_PER_HOUR, EXP);

        public final String statKey;
        final String iconName;
        final String label;

        StatType(String statKey, String iconName, String label) {
            this.statKey = statKey;
            this.iconName = iconName;
            this.label = label;
        }

        /**
         * Position in the list for the given mode, used by the buttons to step forward or back.
         * indexOf gives -1 when the constant is absent, as ALL_MONEY is in rival mode.
         */
        int indexFor(boolean isRival) {
            return isRival ? rivalTypes.indexOf(this): allTypes.indexOf(this);
        }
    }

    /**
     * Picks which month block of a stat's history extractChartData reads: oneMonth or threeMonth.
     */
    enum ChartRange {
        ONE_MONTH,
        THREE_MONTHS
    }

    /**
     * Value of the "reason" entry in a failed response that means the player has no history yet;
     * onCommandError then shows its own dialog and closes the screen.
     */
    public static final String ERROR_NOT_EXIST_STATS_HISTORY = "NOT_EXIST_STATS_HISTORY";
    /**
     * Current selection. It starts at the first stat, one month and raw values, and only
     * applyStatSelection changes it.
     */
    StatType statType = StatType.ATTACK;
    ChartRange chartRange = ChartRange.ONE_MONTH;
    boolean showGrowth = false;
    /**
     * Filled by onCommandSuccess; it stays null until then.
     */
    StatsHistory statsHistory;
    /**
     * Rank per stat key. It stays null when the response has no "leaderboard" entry, and every
     * rank then shows as "-".
     */
    HashMap<String, Integer> leaderboard;
    /**
     * Set once in onCreate from the intent. It decides whose player ID is requested and which stat
     * list the arrows cycle through.
     */
    boolean isRival = false;

    /**
     * Shows a wait dialog and sends the history request; the dialog is hidden in either callback.
     * The command and its callback get weak references, so a pending request does not keep a
     * closed activity alive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "stats_history"));

        // check whether this is displaying rival information
        this.isRival = this.getIntent().getBooleanExtra(INTENT_IS_RIVAL, false);

        WaitProgressDialog.showDialog(this);
        new Command(new WeakReference<Context>(this), "get_profile_stats_history", "profile.profile", Command.makeParams(new Object[]{getPlayerId()}), new StatsCallback(new WeakReference<Context>(this)));
    }

    /**
     * In rival mode the ID comes from the first non-null of rivalOther, rival and neighbor,
     * checked in that order, and falls back to the local player when all three are null. Outside
     * rival mode it is always the local player.
     */
    private String getPlayerId() {
        String playerID;
        if(this.isRival) {
            NeighborInfo neighbor = GameSessionManager.getInstance().neighbor;
            RivalInfo riva = GameSessionManager.getInstance().rival;
            RivalInfo rivalOther = GameSessionManager.getInstance().rivalOther;
            if(rivalOther != null) {
                playerID = rivalOther.mActivePlayer.player.mPlayerID;
            } else if(riva != null) {
                playerID = riva.mActivePlayer.player.mPlayerID;
            } else if(neighbor != null){
                playerID = neighbor.mActivePlayer.player.mPlayerID;
            } else {
                playerID = GameState.getInstance().player.player.mPlayerID;
            }
        } else {
            playerID = GameState.getInstance().player.player.mPlayerID;
        }
        return playerID;
    }

    /**
     * Draws raw stat values. Each value becomes one entry whose x index is its position, with the
     * x value strings "0", "1" and so on. For data [5, 7, 9] that gives entries (5, 0), (7, 1) and
     * (9, 2).
     */
    private void showLineChart(StatsHistoryChartData chartData) {
        LineChart lineChart = (LineChart) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "line_chart"));
        styleChart(lineChart);
        XAxis xAxis = lineChart.j();
        YAxis leftAxis = lineChart.h();
        YAxis rightAxis = lineChart.i();
        configureAxes(xAxis, leftAxis, rightAxis, chartData.meta.yAxis);

        // line chart specific
        leftAxis.d(false);

        // The x value strings and the entries are built in the same loop, so their counts always
        // match.
        LineData lineData = new LineData();
        List<Entry> lineChartEntries = new ArrayList<Entry>();
        int index = 0;
        for(long data : chartData.data) {
            lineData.a(String.valueOf(index)); // one x value per data point
            lineChartEntries.add(new Entry(data, index++));
        }

        // add this data set to the line chart
        LineDataSet lineDataSet = new LineDataSet(lineChartEntries, statType.statKey);
        lineDataSet.n = false;
        lineDataSet.o = false;
        lineData.a(lineDataSet);
        lineData.a(false);
        // The data must be set before the visible range calls below, which work on the x values it
        // holds.
        lineChart.setData(lineData);

        // show exactly the configured x range width
        lineChart.setVisibleXRangeMinimum(chartData.meta.xAxis.width);
        // With the minimum and maximum both equal to the meta width, exactly that many x positions
        // are shown at once.
        lineChart.setVisibleXRangeMaximum(chartData.meta.xAxis.width);

        // Labels come from the server's meta rather than from the index strings above. The x and
        // left y renderers both use the left-axis transformer.
        lineChart.setXAxisRenderer(new ValueLabelRenderer(
                lineChart.w(), xAxis, lineChart.getTransformer(YAxis.AxisDependency.LEFT),
                chartData.meta.xLabel));
        lineChart.setRendererLeftYAxis(new AxisLabelRenderer(
                lineChart.w(), leftAxis, lineChart.getTransformer(YAxis.AxisDependency.LEFT),
                chartData.meta.yLabel));
        lineChart.a(800);
    }

    /**
     * Draws growth values as bars. It follows the same steps as showLineChart, with bar entries
     * and no extra per-data-set settings.
     */
    final void showBarChart(StatsHistoryChartData chartData) {
        BarChart barChart = (BarChart) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bar_chart"));
        styleChart(barChart);
        XAxis xAxis = barChart.j();
        YAxis leftAxis = barChart.h();
        YAxis rightAxis = barChart.i();
        configureAxes(xAxis, leftAxis, rightAxis, chartData.meta.yAxis);

        // bar chart specific
        leftAxis.e(true);

        BarData barData = new BarData();
        List<BarEntry> data = new ArrayList<BarEntry>();
        int index = 0;
        for(long entry : chartData.data) {
            barData.a(String.valueOf(index)); // one x value per data point
            data.add(new BarEntry(entry, index++));
        }
        // The stat key labels the single data set, as in the line chart.
        barData.a(new BarDataSet(data, statType.statKey));
        barData.a(false);
        barChart.setData(barData);

        // show exactly the configured x range width
        barChart.setVisibleXRangeMinimum(chartData.meta.xAxis.width);
        // Shows exactly meta.xAxis.width positions, as in the line chart.
        barChart.setVisibleXRangeMaximum(chartData.meta.xAxis.width);

        barChart.setXAxisRenderer(new ValueLabelRenderer(
                barChart.w(), xAxis, barChart.getTransformer(YAxis.AxisDependency.LEFT),
                chartData.meta.xLabel));
        barChart.setRendererLeftYAxis(new AxisLabelRenderer(
                barChart.w(), leftAxis, barChart.getTransformer(YAxis.AxisDependency.LEFT),
                chartData.meta.yLabel));
        barChart.b(800);
    }

    /**
     * Shared look for both charts: colours from resources, an empty description and a no-data text
     * from the string resources. Touch is turned off, so the charts cannot be panned or zoomed.
     */
    private void styleChart(BarLineChartBase chart) {
        chart.i().c(true);
        chart.h().c(true);
        chart.setDrawGridBackground(false);
        chart.setEnabled(true);
        chart.setBorderColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "cyan")));
        chart.setBackgroundColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "stats_chart_background")));
        chart.setDescription("");
        chart.L = getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_history_no_data"));
        chart.N = "";
        // Touch is off, so the fixed visible range set later is the only view the user gets.
        chart.setTouchEnabled(false);

        chart.f = true;
        chart.g = true;
        chart.t().c(false);
    }

    /**
     * Common axis setup for both charts. The x axis sits at the bottom with white text in the
     * "vonnes" font at size 10, and the left axis uses the same colour, font and size.
     */
    private void configureAxes(XAxis xAxis, YAxis leftAxis, YAxis rightAxis, StatsHistoryMetaYAxis metaYAxis) {
        xAxis.b(true);
        xAxis.B = XAxis.XAxisPosition.BOTTOM;
        xAxis.a(false);
        xAxis.a(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));
        xAxis.a(FontUtils.loadTypeface("vonnes"));
        xAxis.a(10.f);

        leftAxis.a(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));
        leftAxis.a(false);
        leftAxis.a(FontUtils.loadTypeface("vonnes"));
        leftAxis.a(10f);

        // The server-provided minimum and maximum from the chart meta go to the left axis, so the
        // axis range follows the response rather than the data.
        leftAxis.b(metaYAxis.min);
        leftAxis.c(metaYAxis.max);

        rightAxis.a(false);
        rightAxis.b(false);
    }

    /**
     * Inner class, so it can reach the activity's fields and finish it. It also holds its own weak
     * reference for building dialogs.
     */
    final  class StatsCallback implements CommandProtocol {

        /**
         * Read on each callback, and null once the activity has been collected.
         */
        private final WeakReference<Context> contextRef;

        public StatsCallback(WeakReference<Context> context) {
            contextRef = context;
        }

        /**
         * The wait dialog is hidden first, even when the activity is gone and no dialog is shown.
         */
        @Override
        public final void onCommandError(CommandResponse cr, String message, String title) {
            WaitProgressDialog.hideDialog();

            // If the activity has been collected, the error is dropped silently.
            if (contextRef.get() != null) {
                Activity activity = (Activity) contextRef.get();
                // Closes this screen when the user confirms the missing-history message, because
                // there is nothing to chart.
                final View.OnClickListener CONTINUE_CLICK = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        PlayerStatsHistoryActivity.this.finish();
                    }
                };

                // The return value is read as a string map only when present. A null response or
                // value goes straight to the generic error.
                if (cr != null && cr.mReturnValue != null) {
                    Map<String, String> returnMap = (Map<String, String>) cr.mReturnValue;
                    String errorCode = returnMap.get("reason");
                    // Only this reason code gets the closing dialog and returns early. Any other
                    // code falls through to the detailed error, and the screen stays open.
                    if (ERROR_NOT_EXIST_STATS_HISTORY.equals(errorCode)) {
                        ErrorDialogs.showErrorWithListener(activity.getResources().getString(
                                ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_history_error_history_not_exist")),
                                activity,
                                CONTINUE_CLICK);
                        return;
                    }
                }

                // Generic failure: shows the title and message given to the callback.
                ErrorDialogs.showDetailedError(title, message, activity);
            }
        }

        /**
         * The order matters. statsHistory must be set before applyStatSelection, which reads it,
         * and buttons are bound last, so no click can redraw before data exists.
         */
        @Override
        public final void onCommandSuccess(CommandResponse cr) {
            WaitProgressDialog.hideDialog();
            Map<String, Object> data = (Map<String, Object>) cr.mReturnValue;

            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            // Converts the untyped "history" map into StatsHistory with the application's shared
            // object mapper.
            statsHistory = mapper.convertValue(data.get("history"), new TypeReference<StatsHistory>() {
            });
            // leaderboard is replaced only when the key is present; otherwise it stays as it was.
            if (data.containsKey("leaderboard")) {
                leaderboard = (HashMap<String, Integer>) data.get("leaderboard");
            }
            // Draws the initial selection held in the fields: by default the attack stat, one
            // month, raw values.
            applyStatSelection(statType, chartRange, showGrowth);
            showGrowthValues(statsHistory.attack.diff);
            // Listeners are attached only here, after a successful load; on error they are never
            // bound.
            bindButtons();
        }
    }

    /**
     * Stores the new selection, then updates the title, the range buttons, the icon, the rank text
     * and the chart. Every button handler calls this with one part of the selection changed.
     */
    void applyStatSelection(StatType statSelection, ChartRange chartRange, boolean showGrowth) {
        this.statType = statSelection;
        this.chartRange = chartRange;
        this.showGrowth = showGrowth;

        ((BarChart) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bar_chart"))).n();
        ((LineChart) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "line_chart"))).n();

        ((AutoResizeTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "history_type_textview"))).setText(statSelection.label);
        // The button for the range already shown is disabled and the other enabled. Their handlers
        // also check the range, so a repeat click changes nothing.
        if(chartRange == ChartRange.ONE_MONTH) {
            ViewUtils.setViewEnabled(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "one_month_button")), false);
            ViewUtils.setViewEnabled(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "three_months_button")), true);
        } else {
            ViewUtils.setViewEnabled(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "one_month_button")), true);
            ViewUtils.setViewEnabled(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "three_months_button")), false);
        }

        ImageView image = (ImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "history_type_icon"));
        String imageName = statSelection.iconName;
        image.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, imageName));
        // Defaults to 0 when there is no leaderboard or no entry for this stat.
        int rank = 0;
        if (leaderboard != null && leaderboard.containsKey(statSelection.statKey)) {
            rank = leaderboard.get(statSelection.statKey);
        }
        String rankValue;
        // A rank of 0 means no entry for this stat. Ranks ending in 1, 2 or 3 get "st", "nd" or
        // "rd" except 11 to 13, and all others get "th", so 11 becomes "11th" and 21 becomes "21st".
        if (rank == 0) {
            rankValue = "-";
        } else if (rank % 10 == 1 && rank % 100 != 11) {
            rankValue = rank + "st";
        } else if (rank % 10 == 2 && rank % 100 != 12) {
            rankValue = rank + "nd";
        } else if (rank % 10 == 3 && rank % 100 != 13) {
            rankValue = rank + "rd";
        } else {
            rankValue = rank + "th";
        }
        // The shared game property hides or shows both the label and the value. INVISIBLE keeps
        // their layout space, so nothing shifts.
        boolean isVisible = GameState.getInstance().sharedGameProperties.statsRankingVisibility;
        CustomTextView labelView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "history_rank"));
        CustomTextView rankView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "history_rank_value"));
        labelView.setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_history_your_rank")));
        rankView.setText(rankValue);
        // Both views follow the same flag, so the label never shows without its value.
        labelView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        rankView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        // Growth mode shows the bar chart and labels the toggle button "growth"; otherwise the
        // line chart is shown and the button reads "delta". Only the visible chart is rebuilt,
        // from the data chosen by the same flag and range.
        if(showGrowth) {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "line_chart")).setVisibility(View.INVISIBLE);
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bar_chart")).setVisibility(View.VISIBLE);
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "delta_button"))).setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_history_growth")));
            showBarChart(extractChartData(statsHistory, chartRange, showGrowth));
        } else {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "line_chart")).setVisibility(View.VISIBLE);
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bar_chart")).setVisibility(View.INVISIBLE);
            ((StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "delta_button"))).setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_history_delta")));
            showLineChart(extractChartData(statsHistory, chartRange, showGrowth));
        }
    }

    /**
     * Formats the five periods of a diff into their text views. onCommandSuccess calls it once
     * with the attack history's diff, and the stat buttons do not call it again.
     */
    void showGrowthValues(StatsHistoryDiff oneMonthAndBack) {
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "one_day_textview"))).setText(NumberFormatter.format(oneMonthAndBack.oneDay));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "one_week_textview"))).setText(NumberFormatter.format(oneMonthAndBack.oneWeek));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "two_weeks_textview"))).setText(NumberFormatter.format(oneMonthAndBack.twoWeek));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "one_month_textview"))).setText(NumberFormatter.format(oneMonthAndBack.oneMonth));
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "two_months_textview"))).setText(NumberFormatter.format(oneMonthAndBack.twoMonth));
    }

    /**
     * Attaches all five listeners. Each reads the current fields and calls applyStatSelection with
     * one part changed.
     */
    void bindButtons() {
        // Steps back one stat and wraps from the first to the last. In rival mode, ATTACK at index
        // 0 goes to index 5, EXP.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "left_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            StatType statType = PlayerStatsHistoryActivity.this.statType;
            List<StatType> typesToUse = isRival ? StatType.rivalTypes : StatType.allTypes;
                    // One before the current position in the list for this mode.
                    int previousStatIndex = statType.indexFor(isRival) - 1;
                if(previousStatIndex < 0) {
                previousStatIndex = typesToUse.size() - 1;
                    statType = typesToUse.get(previousStatIndex);
                } else {
                    statType = typesToUse.get(previousStatIndex);
                }
            applyStatSelection(statType, chartRange, showGrowth);
            }
        });

        // Steps forward one stat and wraps with a modulo. In rival mode, EXP at index 5 gives (5 +
        // 1) % 6 = 0, ATTACK.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "right_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatType statType = PlayerStatsHistoryActivity.this.statType;
                List<StatType> typesToUse = isRival ? StatType.rivalTypes : StatType.allTypes;
                // When indexFor returns -1, this gives index 0, the first stat.
                statType = typesToUse.get((statType.indexFor(isRival)+1) % typesToUse.size());
                applyStatSelection(statType, chartRange, showGrowth);

            }
        });

        // Switches to one month only from three months, so it keeps the stat and growth mode.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "one_month_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(chartRange == ChartRange.THREE_MONTHS) {
                    applyStatSelection(statType, ChartRange.ONE_MONTH, showGrowth);
                }
            }
        });

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "three_months_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(chartRange == ChartRange.ONE_MONTH) {
                    applyStatSelection(statType, ChartRange.THREE_MONTHS, showGrowth);
                }
            }
        });

        // Flips between raw values and growth for the same stat and range.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "delta_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                applyStatSelection(statType, chartRange, !showGrowth);
            }
        });
    }

    /**
     * Picks the stat block by the statType field, not by a parameter, so it relies on
     * applyStatSelection having stored the new type first. It then picks the month block by range,
     * and the bar or line data by the growth flag.
     */
    final StatsHistoryChartData extractChartData(StatsHistory statsHistory, ChartRange chartRange, boolean showGrowth) {
        StatsHistoryData statData;
        switch(statType) {
            case ATTACK:
                statData = statsHistory.attack;
                break;
            case NO_BONUS_ATTACK:
                statData = statsHistory.noBonusAttack;
                break;
            case DEFENSE:
                statData = statsHistory.defense;
                break;
            case NO_BONUS_DEFENSE:
                statData = statsHistory.noBonusDefense;
                break;
            case INCOME_PER_HOUR:
                statData = statsHistory.incomePerHour;
                break;
            case ALL_MONEY:
                statData = statsHistory.allMoney;
                break;
            case EXP:
                statData = statsHistory.exp;
                break;
            // All seven constants have a case, so this branch is not reached with the shown
            // constants.
            default:
                return null;
        }

        StatsHistoryMonthData monthHistoryData;
        // Any range other than ONE_MONTH reads the three-month block.
        if(chartRange == ChartRange.ONE_MONTH) {
            monthHistoryData = statData.oneMonth;
        } else {
            monthHistoryData = statData.threeMonth;
        }
        // The growth flag here matches the chart applyStatSelection draws, so bar data always goes
        // to the bar chart.
        return showGrowth ? monthHistoryData.barChart : monthHistoryData.lineChart;
    }
}
