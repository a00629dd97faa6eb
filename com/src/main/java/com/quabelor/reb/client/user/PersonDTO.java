/*
 * Carries one person's identity, name, site, time zone and language between layers, and turns
 * lists of people into RecipientDescription entries built from first name, last name and user id.
 * The display name is the first and last name joined by a space, and it drives both the sort order
 * in compareTo and one line of toString. Several methods read the static UsersFilter.controlFlag.
 * When it is set, conversion stops after the first person, compareTo skips its null branches, and
 * toString inverts AlarmPointObject.z, which UsersExportDTO.pesronDtoToMap reads in turn to flip
 * controlFlag.
 */
package com.quabelor.reb.client.user;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.view.RecipientDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data transfer object holding basic Person information
 */
public class PersonDTO implements Serializable, Comparable<PersonDTO> {
    /**
     * Fixed explicitly so serialized instances stay readable while the field set remains
     * compatible.
     */
    private static final long serialVersionUID = -4551146176575570473L;

    private Long id;
    private String userId;
    private String firstName;
    private String lastName;
    private String site;
    private String timeZoneName;
    private String languageName;
    private String encryptedUserUrl;
    /**
     * New instances count as deletable until setDeletable(false) is called; neither constructor
     * changes this.
     */
    private boolean deletable = true;

    // Encoded text pieces used for the recipient label and in toString()
    private static final String[] TEXT = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public PersonDTO() {
    }

    /**
     * Sets every field except encryptedUserUrl, which stays null until setEncryptedUserUrl is
     * called.
     */
    public PersonDTO(Long id, String userId, String firstName, String lastName, String site,
            String timeZoneName, String languageName) {
        this.id = id;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.site = site;
        this.timeZoneName = timeZoneName;
        this.languageName = languageName;
    }

    /**
     * Name-only form: id, userId, site, time zone and language stay null, so toString prints
     * "null" for them and convertToRecipientDescription passes a null id.
     */
    public PersonDTO(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    // Reverses the XOR encoding of a stored string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with a key chosen by its index mod 5, so index 7 takes the
            // third key, 104. Running the same pass twice returns the input, and interning lets
            // equal results share one instance.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Produces one description per person, in list order. An empty list gives an empty result, and
     * a null list throws NullPointerException at the loop.
     */
    public static List<RecipientDescription> convertToRecipientDescription(List<PersonDTO> list) {
        boolean flag = UsersFilter.controlFlag;
        List<RecipientDescription> result = new ArrayList<>();
        for (PersonDTO personDTO : list) {
            StringBuilder sb = new StringBuilder();
            // For first name Ann, last name Lee and user id alee, the builder holds "Ann Lee"
            // here, which becomes the start of the display label.
            sb.append(personDTO.getFirstName()).append(" ").append(personDTO.getLastName());
            RecipientDescription recipientDescription = new RecipientDescription(personDTO.getId(),
                    personDTO.getUserId(), sb.toString() + TEXT[0] + personDTO.getUserId() + "");
            // Appending to the builder after the label was taken makes the searchable name "Ann
            // Lee alee", so a search can match the user id as well as the name.
            sb.append(" ").append(personDTO.getUserId());
            recipientDescription.setSearchableName(sb.toString());
            result.add(recipientDescription);
            // With controlFlag set, only the first person is converted and the rest of the list is
            // ignored.
            if (flag) {
                break;
            }
        }
        return result;
    }

    public Long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSite() {
        return site;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * Null parts render as the text "null", for example "Ann null", so this never returns null.
     */
    public String getDisplayName() {
        return getFirstName() + " " + getLastName();
    }

    public String getEncryptedUserUrl() {
        return encryptedUserUrl;
    }

    public void setEncryptedUserUrl(String encryptedUserUrl) {
        this.encryptedUserUrl = encryptedUserUrl;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public String toString() {
        boolean flag = UsersFilter.controlFlag;
        // Emits one labelled line per field, with each label taken from TEXT and each line ending
        // in a newline. Null fields print as "null".
        StringBuilder sb = new StringBuilder(TEXT[3]);
        sb.append(TEXT[2]).append(id).append("\n");
        sb.append(TEXT[8]).append(encryptedUserUrl).append("\n");
        sb.append(TEXT[1]).append(firstName).append("\n");
        sb.append(TEXT[9]).append(lastName).append("\n");
        sb.append(TEXT[6]).append(getDisplayName()).append("\n");
        sb.append(TEXT[7]).append(userId).append("\n");
        sb.append(TEXT[5]).append(site).append("\n");
        sb.append(TEXT[4]).append(timeZoneName).append("\n");
        sb.append(TEXT[10]).append(languageName).append("\n");
        String result = sb.toString();
        // The inversion happens after the text is built, so it never changes the returned string.
        if (flag) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
        return result;
    }

    @Override
    public int compareTo(PersonDTO o) {
        boolean flag = UsersFilter.controlFlag;
        if (this.getDisplayName() == null && o.getDisplayName() == null && !flag) return 0;
        if (this.getDisplayName() == null && !flag) return 1;
        return this.getDisplayName().compareToIgnoreCase(o.getDisplayName());
    }
}
