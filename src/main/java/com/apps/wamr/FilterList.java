package com.apps.wamr;

import java.util.HashSet;

/**
 * The phrases that Utils.goodFilter looks for. A set, so adding a phrase again keeps one copy.
 */
public class FilterList extends HashSet<String> {
}
