/* Stand-in for Spark's TitlePanel (Spark is not served by any registry): a title, a wrapping description under it and an icon. */
package org.jivesoftware.spark.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TitlePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JLabel titleLabel = new JLabel();
    private final JTextArea descriptionLabel = new JTextArea();

    public TitlePanel(String title, String description, Icon icon, boolean gradient) {
        super(new BorderLayout(5, 2));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        titleLabel.setText(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        descriptionLabel.setText(description);
        descriptionLabel.setEditable(false);
        descriptionLabel.setOpaque(false);
        descriptionLabel.setLineWrap(true);
        descriptionLabel.setWrapStyleWord(true);
        add(titleLabel, BorderLayout.NORTH);
        add(descriptionLabel, BorderLayout.CENTER);
        add(new JLabel(icon), BorderLayout.EAST);
    }

    public void setDescription(String description) {
        descriptionLabel.setText(description);
    }

    public String getDescription() {
        return descriptionLabel.getText();
    }

    public void setDescriptionFont(Font font) {
        descriptionLabel.setFont(font);
    }
}
