/*
 * A card that shows the customer or contact of a ticket, or the owner of an asset: name, VIP flag,
 * picture, organization, company, phone, email and site address, with an optional map. The
 * constructors inflate the layout and wire the click listeners, and when maps are enabled they add
 * a map fragment into a frame that gets a unique id from a counter shared by all cards. bindTicket
 * picks the person from the role and ticket type, then hands off through bindPerson and
 * bindPersonWithLabel to populatePerson. populatePerson fills the fields and ends in bindSite,
 * which shows the address and asks the map fragment to geocode it. Attaching and detaching a card
 * adjusts the shared counter so that map ids stay unique.
 */
package com.zaldetra.myitsm.components.wrapper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.card.listeners.CustomerEmailClickListener;
import app.ui.card.listeners.CustomerEmailSubjectClickListener;
import app.ui.card.listeners.CustomerProfileClickListener;
import app.ui.mention.spans.UserMentionSpan;
import app.util2.MapHelper;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.LocationMapFragment;

public class CustomerCardLayout extends RelativeLayout {
    /**
     * Shared by all cards. Each card that shows a map uses the current value as its map frame id
     * and fragment tag, then increments it. For example, the first card uses id 1001 with tag
     * "mapFragment1001" and the next uses 1002. Detaching the card that took the last value gives
     * it back, and attaching that card again takes it back, so no id is handed out while its card
     * is attached.
     */
    public static int nextMapId = 1001;
    /**
     * The map frame id this card took, or 0 when it shows no map.
     */
    public int mapId;
    static final String TAG = CustomerCardLayout.class.getName();
    public TextView addressView;
    public TextView emailView;
    public TextView phoneView;
    public TextView companyView;
    public TextView organizationView;
    public TextView customerNameView;
    public TextView customerNameTitleView;
    public TextView vipFlagView;
    public FontIconTextView customerImageView;
    public TextView hideMapButton;
    public LinearLayout mapLayout;
    public ViewGroup mainContentLayout;
    public ViewGroup addressLayout;
    public LocationMapFragment mapFragment;
    public TicketItem ticketItem;
    public Person person;
    public String ticketType;
    public String ticketRole;
    public TextView personActionView;
    public TextView cardMessageView;

    /**
     * Every constructor ends in initViews, so each way of building the card inflates the same
     * layout.
     */
    public CustomerCardLayout(Context context) {
        super(context);
        initViews();
    }

    public CustomerCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomerCardLayout(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Static accessors for the bound ticket, ticket type and person; each stays null until
     * bindTicket or populatePerson sets it.
     */
    public static TicketItem getTicketItem(CustomerCardLayout layout) {
        return layout.ticketItem;
    }

    public static String getTicketType(CustomerCardLayout layout) {
        return layout.ticketType;
    }

    public static Person getPerson(CustomerCardLayout layout) {
        return layout.person;
    }

    public final void initViews() {
        // In a layout editor preview nothing is inflated, so every view field stays null.
        if (isInEditMode())
            return;

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.part_customer_card, this);
        customerImageView = (FontIconTextView) findViewById(R.id.customerImageView);
        customerNameTitleView = (TextView) findViewById(R.id.customerNameTextTitle);
        customerNameView = (TextView) findViewById(R.id.customerNameTextView);
        vipFlagView = (TextView) findViewById(R.id.vipFlag);
        organizationView = (TextView) findViewById(R.id.organizationTextView);
        companyView = (TextView) findViewById(R.id.customerCompanyTextView);
        phoneView = (TextView) findViewById(R.id.phoneTextView);
        emailView = (TextView) findViewById(R.id.emailTextView);
        mapLayout = (LinearLayout) findViewById(R.id.map_layout);
        mainContentLayout = (ViewGroup) findViewById(R.id.main_content);
        hideMapButton = (TextView) findViewById(R.id.btn_hide_map);
        addressLayout = (ViewGroup) findViewById(R.id.customerAddrLinearLayout);
        // The toggle is active only on phones with maps enabled; its tag holds a Boolean for
        // whether the map is visible, and it starts as false with the "show map" text to match.
        if (hideMapButton != null) {
            if (ViewStyler.isMapShown(getContext()) && !SmartItUtils.isTablet(getContext())) {
                hideMapButton.setOnClickListener(mapToggleListener);
                hideMapButton.setTag(false);
                hideMapButton.setText(getResources().getText(R.string.show_map));
            } else {
                hideMapButton.setVisibility(GONE);
            }
        }

        cardMessageView = (TextView) findViewById(R.id.card_layout_message);
        personActionView = (TextView) findViewById(R.id.person_action_customer_card);

        // The action view and the phone view share the profile click listener.
        if(personActionView != null)
            personActionView.setOnClickListener(personActionListener);

        if(cardMessageView != null) {
            cardMessageView.setOnClickListener(cardMessageListener);
            // The message view starts hidden.
            cardMessageView.setVisibility(View.GONE);
        }
        phoneView.setOnClickListener(personActionListener);

        addressView = (TextView) findViewById(R.id.addressTextView);
        FrameLayout layout = (FrameLayout) findViewById(R.id.map_customer_card);
        // The frame is given the counter's value as its id so that the fragment transaction can
        // target it, and the Context must be an Activity to reach its fragment manager.
        if (ViewStyler.isMapShown(getContext())) {
            String mapFragmentTag = "mapFragment" + nextMapId;
            layout.setId(nextMapId);
            mapId = nextMapId;
            FragmentManager fm = ((Activity) getContext()).getFragmentManager();
            mapFragment = new LocationMapFragment();
            // A fragment with the same tag may already exist when the id was handed back by a
            // detached card, so it is replaced instead of added again.
            if (fm.findFragmentByTag(mapFragmentTag) == null) {
                fm.beginTransaction().add(nextMapId, mapFragment, mapFragmentTag).commit();
            } else {
                fm.beginTransaction().replace(nextMapId, mapFragment, mapFragmentTag).commit();
            }
            nextMapId++;
        } else {
            // Without a map, mapId stays 0, which the attach and detach handlers treat as "no id
            // held".
            layout.setVisibility(GONE);
            mapLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For example, a card holding 1002 was detached while the counter stood at 1003, which
        // dropped the counter to 1002; attaching that card again moves the counter back to 1003. A
        // card without a map holds 0, which is below the counter, so the counter does not change.
        if (mapId >= nextMapId) {
            nextMapId = mapId + 1;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the most recently issued id is returned: with cards holding 1001 and 1002 and the
        // counter at 1003, detaching the 1001 card leaves the counter at 1003.
        if (mapId != 0 && mapId == nextMapId - 1) {
            --nextMapId;
        }
    }

    public void bindTicket(TicketItem ticketItem, String ticketType, String ticketRole) {
        // A null ticket is ignored and the card keeps what it showed before; a role other than
        // "customer" or "contact" stores the fields but binds no person.
        if (ticketItem != null) {
            this.ticketItem = ticketItem;
            this.ticketType = ticketType;
            this.ticketRole = ticketRole;
            if ("customer".equals(ticketRole)) {
                // The role is compared case-sensitively and the ticket type ignoring case; a
                // request of that type shows its requested-for person as the customer and its
                // requested-by person as the contact.
                bindPerson("sberequest".equalsIgnoreCase(ticketType) && this.ticketItem instanceof SBERequest ? ((SBERequest) this.ticketItem).getRequestedFor() : this.ticketItem.getCustomer(), R.string.customer);
            } else if ("contact".equals(ticketRole)) {
                bindPerson("sberequest".equalsIgnoreCase(ticketType) && this.ticketItem instanceof SBERequest ? this.ticketItem.getRequestedBy() : this.ticketItem.getContact(), R.string.contact);
            }
        }
    }

    public void bindPerson(Person person, int title) {
        // The person comes from a ticket, so a null person shows the "none yet" text.
        bindPersonWithLabel(person, title, true);
    }

    public void bindPersonWithLabel(Person person, int title, boolean fromTicket) {
        populatePerson(person, getResources().getString(title), fromTicket, false);
    }

    public void populatePerson(Person person, String title, boolean fromTicket, boolean fromAsset) {
        // With no person, the action view is disabled and greyed, the details are hidden and the
        // method returns early; this.person keeps any earlier value.
        if (person == null) {
            if (personActionView != null) {
                personActionView.setEnabled(false);
                personActionView.setTextColor(Color.GRAY);
            }
            if (fromTicket) {
                customerNameView.setText(getResources().getString(R.string.none_yet));
            } else {
                customerNameView.setText(getResources().getString(R.string.no_owner_permission_message));
            }
            customerImageView.setIcon(R.string.ic_user_circle);
            companyView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
            organizationView.setVisibility(View.GONE);
            mainContentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            return;
        }

        // When the person is not from an asset and no ticket is bound, the asset owner label
        // replaces the given title.
        customerNameTitleView.setText(!fromAsset && ticketItem == null ? getResources().getString(R.string.asset_owner) : title);
        // Phone and email are made visible only on tablets; on phones their visibility is left as
        // it was.
        if (SmartItUtils.isTablet(getContext())) {
            phoneView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.VISIBLE);
        }

        companyView.setVisibility(View.VISIBLE);
        mainContentLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        this.person = person;

        // A missing name part becomes empty, so a person with only a first name shows that name
        // followed by a single space.
        String firstName = person.getFirstName() != null ? person.getFirstName() : "";
        String lastName = person.getLastName() != null ? person.getLastName() : "";

        customerNameView.setText(firstName + " " + lastName);
        // set vip flag
        if (person.getIsVIP()) {
            vipFlagView.setVisibility(View.VISIBLE);
        } else {
            vipFlagView.setVisibility(View.GONE);
        }

        String customerInternalId = this.person.getLoginId();
        // With a login id, the whole name text becomes a mention span built for that id.
        if (customerInternalId != null) {
            UserMentionSpan span = new UserMentionSpan((Activity) getContext(), customerInternalId);
            TicketTextHelper.applyClickableSpan(customerNameView, 0, customerNameView.getText().length(), span);
        }

        // set image view
        if (person.getThumbnail() != null) {
            customerImageView.setIcon(person.getThumbnail());
        } else {
            customerImageView.setIcon(R.string.ic_user_circle);
        }

        // set organization field
        if (person.getOrganization() != null && !person.getOrganization().trim().isEmpty()) {
            organizationView.setVisibility(View.VISIBLE);
            organizationView.setText(person.getOrganization());
        } else {
            organizationView.setVisibility(View.GONE);
        }

        phoneView.setText(person.getPhone());
        if (this.phoneView.getText() instanceof Spannable) {
            TicketTextHelper.replaceUrlSpans((Spannable) this.phoneView.getText());
        }

        if (personActionView != null)
            personActionView.setEnabled(true);
        // set company field
        if (person.getCompany() != null) {
            companyView.setText(person.getCompany().getName());
        }
        // set email subject on click
        if (!TicketHelper.isNotPrintable(person.getEmail())) {
            if (cardMessageView != null) {
                cardMessageView.setEnabled(true);
                if (personActionView != null)
                    cardMessageView.setTextColor(personActionView.getLinkTextColors().getDefaultColor());
            }
            emailView.setText(person.getEmail());

            CustomerEmailSubjectClickListener span = new CustomerEmailSubjectClickListener(this, false);
            TicketTextHelper.applyClickableSpan(emailView, 0, emailView.getText().length(), span);
            if (this.emailView.getText() instanceof Spannable) {
                TicketTextHelper.replaceUrlSpans((Spannable) this.emailView.getText());

            }
        } else {
            if (cardMessageView != null) {
                cardMessageView.setEnabled(false);
                cardMessageView.setTextColor(Color.GRAY);
            }
        }

        bindSite(person.getSite());
    }

    public void bindSite(Site site) {
        // A contact shows no address, so the address area and the map toggle are hidden and the
        // toggle loses its listener.
        if (ticketRole != null && "contact".equals(ticketRole)) {
            mainContentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            if (hideMapButton != null) {
                hideMapButton.setVisibility(View.GONE);
                hideMapButton.setOnClickListener(null);
            }
        } else if (site == null || site.getAddress() == null) {
            mainContentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            if (hideMapButton != null) {
                hideMapButton.setText(getResources().getText(R.string.no_site));
                hideMapButton.setTextColor(getResources().getColor(R.color.dusty_gray));
                hideMapButton.setOnClickListener(null);
            }
        } else {
            TextView siteNameView = (TextView) findViewById(R.id.contact_site_name);
            TextView siteNameTitle = (TextView) findViewById(R.id.contact_site_name_title);
            siteNameView.setText(site.getName());
            siteNameView.setVisibility(View.VISIBLE);
            siteNameTitle.setVisibility(View.VISIBLE);
            mainContentLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            // When the address has no single text form, one is built from its parts by MapHelper.
            String address = site.getAddress().getAddress();
            if (address == null) {
                address = MapHelper.formatAddress(site.getAddress());
            }
            addressView.setText(address);
            // The map fragment exists only when maps are shown, so without one the address is
            // shown as text only.
            if (mapFragment != null) {
                mapFragment.geocodeAddress(address);
            }
            // Directions use the address text as it reads when clicked.
            findViewById(R.id.getDirectionTextView).setOnClickListener(view -> MapHelper.openDirections(getContext(), addressView.getText().toString()));
        }
    }

    /**
     * Field initialisers run right after the super constructor call and before initViews, so this
     * listener and the two below already exist when initViews attaches them.
     */
    public View.OnClickListener mapToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // get tag
            boolean isMapVisible = (Boolean) view.getTag();
            if (isMapVisible) {
                ((TextView) findViewById(R.id.btn_hide_map)).setText(getResources().getText(R.string.show_map));
                mapLayout.setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.btn_hide_map)).setText(getResources().getText(R.string.hide_map));
                mapLayout.setVisibility(View.VISIBLE);
            }

            // The tag must be a Boolean, as set in initViews; it is flipped after the text and
            // visibility are switched, and the layout is asked to measure again for the new
            // height.
            view.setTag(!(Boolean) view.getTag());
            CustomerCardLayout.this.requestLayout();
        }
    };

    public OnClickListener personActionListener = new CustomerProfileClickListener(this);

    public OnClickListener cardMessageListener = new CustomerEmailClickListener(this);
}
