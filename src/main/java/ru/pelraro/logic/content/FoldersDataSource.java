package ru.pelraro.logic.content;

/**
 * The screen that the folder list belongs to: folder requests made for it are refused through it
 * (it is the callback their content holder carries).
 */
public interface FoldersDataSource extends AccessCallBack {
}
