/*
 * The first item of the account carousel when adding a card is offered; it shows a title and
 * reports a tap as an add-card request.
 */
package com.lannedor.mbank.fragment.payment.model;

public class AddCardHeaderItem implements IViewItemAccountView {

    private String title;

    public AddCardHeaderItem() {
    }

    public String getTitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    @Override
    public void getName() {
    }
}
