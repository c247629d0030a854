package ru.pelraro.ui;

/** Opens and closes the screen's navigation drawer. */
public interface DrawerController {

    void openDrawer(boolean withAnimation);

    void closeDrawer();
}
