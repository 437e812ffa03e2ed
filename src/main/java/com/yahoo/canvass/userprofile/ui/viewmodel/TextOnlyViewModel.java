package com.yahoo.canvass.userprofile.ui.viewmodel;

/**
 * TextOnlyViewModel: item view model that only carries a fixed type.
 *
 * @property type the type of the entity.
 */
public final class TextOnlyViewModel extends ActivityItemViewModel {

    @Override
    public String getType() {
        return type;
    }

    private final String type;

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {}
    }

    /**
     * Every TextOnlyViewModel carries the same fixed type, so any two compare equal as both item
     * and content.
     */
    @Override
    public boolean isSameContent(final ActivityItemViewModel viewModel) {

        return viewModel instanceof TextOnlyViewModel;
    }

    @Override
    public boolean isSameItem(final ActivityItemViewModel viewModel) {

        return viewModel instanceof TextOnlyViewModel;
    }

    public TextOnlyViewModel() {

        super();

        this.type = "ONLY_VISIBLE_TEXT";
    }
}
