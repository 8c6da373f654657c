package com.zenbevia.work.task.statistics;

import com.zenbevia.work.task.statistics.xh.DataStatisticsXhActivity;

/**
 * Supervision-book statistics of the old PDCA version. Both versions keep their records in the
 * same PDCA store, so the counts per state are those of the new version's screen.
 */
public class DataStatisticsActivity extends DataStatisticsXhActivity {
}
