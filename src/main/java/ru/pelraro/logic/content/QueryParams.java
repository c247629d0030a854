package ru.pelraro.logic.content;

/**
 * The parameters of a query the data manager runs (runQuery).
 */
public class QueryParams {
}
