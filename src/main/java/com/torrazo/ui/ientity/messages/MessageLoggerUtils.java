/*
 * Builds short display text for IMessage objects. The overloads lead into the four-argument
 * formatErrorMessage. That method picks a subject from the message's object or stored object name,
 * and chooses a format by whether a subject was found. It then joins problem and suggestion, may
 * prefix the level text, and passes the result through enforceHtml. Generation progress messages
 * skip this and show only their problem description. formatErrorMessageWithoutPath runs the same
 * steps with no subject, and the public describer helpers for modules, connections, connection
 * points and elements also build subjects here. Every method is static and the class keeps no
 * mutable state.
 */
package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;

import java.text.MessageFormat;

public class MessageLoggerUtils {

    /**
     * enforceHtml adds this prefix and removeHtmlWrapping replaces it; it is checked with
     * startsWith, so text that already begins with it is not prefixed twice.
     */
    private static final String HTML_PREFIX = "<html>";
    /**
     * removeHtmlWrapping inserts this right after HTML_PREFIX; finding it anywhere in a text marks
     * that text as already wrapped.
     */
    private static final String NO_WRAP_TAG = "<body style=\"white-space:nowrap\">";

    /** Formats an IMessage, returning a string for use in a
     * simple UI display (e.g. tooltip, status bar, table).
     * The message level is included.
     * @param message         The message to format
     * @param htmlOk          Whether to include HTML tags. If set to false
     *                        tags will be stripped.
     */
    public static String formatErrorMessage(IMessage message,
                                    boolean htmlOk) {
        // Always includes the message level; the three-argument overload then also turns on module
        // names for connection points.
        return formatErrorMessage(message, true, htmlOk);
    }
    /** Formats an IMessage, returning a string for use in a
     * simple UI display (e.g. tooltip, status bar, table).
     * Connection points are shown with their module name.
     * @param message         The message to format
     * @param includeMessageLevel Whether to show the message type (e.g. Error)
     * @param htmlOk          Whether to include HTML tags. If set to false
     *                        tags will be stripped.
     */
    public static String formatErrorMessage(IMessage message,
                                    boolean includeMessageLevel,
                                    boolean htmlOk) {
        return formatErrorMessage(message, true, includeMessageLevel, htmlOk);
    }

    /** Formats an IMessage, returning a string for use in a
     * simple UI display (e.g. tooltip, status bar, table).
     * This form is for use when the message is associated with a connection
     * point, and the module name should NOT be displayed.
     * @param message         The message to format
     * @param includeMessageLevel Whether to show the message type (e.g. Error)
     * @param htmlOk          Whether to include HTML tags. If set to false
     *                        tags will be stripped.
     */
    public static String formatConnectionPointErrorMessage(IMessage message,
                                                           boolean includeMessageLevel,
                                                           boolean htmlOk) {
        // Only this overload passes false for showCpModuleName, so a connection point subject is
        // its display name alone.
        return formatErrorMessage(message, false, includeMessageLevel, htmlOk);
    }

    /** Formats an IMessage, returning a string for use in a
     * simple UI display (e.g. tooltip, status bar, table).
     * @param message         The message to format
     * @param showCpModuleName The displayed name for connection points
     *                        will include the module name if this
     *                        option is true. Otherwise (e.g. when
     *                        shown in the tree as children) only
     *                        the connection point name will be shown.
     * @param includeMessageLevel Whether to show the message type (e.g. Error)
     * @param htmlOk          Whether to include HTML tags. If set to false
     *                        tags will be stripped.
     */
    public static String formatErrorMessage(IMessage message,
                                             boolean showCpModuleName,
                                             boolean includeMessageLevel,
                                             boolean htmlOk) {
        // Generation progress messages return early with just the problem description, HTML
        // enforced or stripped: no subject, suggestion or level prefix.
        if (EMessageID.GenerationRelated.equals(message.getMessageID()) &&
                EMessageLevel.Progress.equals(message.getLevel())) {
            String text = message.getProblemDescription();
            text = enforceHtml(text, htmlOk);
            return text;
        }

        //1. find the "subject" of the message
        String what;
        Object object = message.getObject();
        // The stored object name is used only when there is no object; when an object exists, what
        // starts as null, so the object decides the subject below.
        what = object == null ? message.getObjectName() : null;

        // Always entered when an object exists; with no object, what stays the stored name, which
        // may be null or empty.
        if (
            (what == null || "".equals(what))
            && message.getObject() != null
            ) {
            // The checks run in order, so an object implementing several of these interfaces is
            // described by the first match.
            if (object instanceof IModule) {
                what = getModuleDescription((IModule)object);
            } else if (object instanceof IConnection) {
                what = getConnectionDescription((IConnection) object);
            } else if (object instanceof IConnectionPoint) {
                // For a connection point with display name "clk" on module "cpu", true formats
                // both names with CONNECTION_POINT_FORMAT and false gives just "clk".
                if (showCpModuleName) {
                    what = getConnectionPointDescription((IConnectionPoint) object);
                } else {
                    what = getConnectionPointName((IConnectionPoint) object);
                }
            } else if (object instanceof IElementClass) {
                what = ((IElementClass) object).getName();
            } else if (message.getObjectName() != null) {
                what = message.getObjectName();
            } else {
                what = message.getObject().toString();
            }
        }
        
        // An Integer object is appended to the subject: stored name "port" with object 3 gives
        // "port 3".
        if (object instanceof Integer) {
            what = what + " " + object;
        }

        //2. figure out which message format string to use
        String messageFormat;
        // A null or empty subject selects the alternative format; what is still passed as its
        // first argument at step 4.
        if (what == null || "".equals(what)) {
            //no object
            messageFormat
                    = MessageStrings.DISPLAY_MESSAGE_FORMAT2.toString();
        } else {
            //there is an object
            messageFormat
                    = MessageStrings.DISPLAY_MESSAGE_FORMAT.toString();
        }

        //3. format the "problem/suggestion" part
        String problem = message.getProblemDescription();
        String suggestion = message.getSuggestion();
        String problemAndSuggestion = problem;
        // A null or empty suggestion leaves the problem text alone; otherwise both go into the
        // combined format.
        if (suggestion != null && suggestion.length() > 0) {
            problemAndSuggestion = MessageFormat.format(
                    MessageStrings.DISPLAY_MESSAGE_PROBLEM_AND_SUGGESTION_FORMAT.toString(),
                    problem, suggestion);
        }

        //4. plug everything (subject, problem & suggestion) into 1st format
        String text = MessageFormat.format(messageFormat, what, problemAndSuggestion);


        //5. maybe pre-append the message level
        if (includeMessageLevel) {
            // The level text goes in as argument 0 and the formatted text as argument 1; levels
            // outside getMessageLevelText's switch give an empty string.
            String messageLevel = getMessageLevelText(message.getLevel());
            text = MessageFormat.format(
                        MessageStrings.MESSAGE_AND_LEVEL_FORMAT.toString(),
                        messageLevel, text);
        }

        //6. force to HTML or strip all HTML tags
        text = enforceHtml(text, htmlOk);

        return text;
    }

    /** Formats an IMessage, returning a string for use in a
     * simple UI display (e.g. tooltip, status bar, table).
     * This form shows the message, but does not show the object
     * that owns the message, hence "without path"
     * @param message         The message to format
     * @param showCpModuleName Not used by this form.
     * @param includeMessageLevel Whether to show the message type (e.g. Error)
     * @param htmlOk          Whether to include HTML tags. If set to false
     *                        tags will be stripped.
     */
    public static String formatErrorMessageWithoutPath(final IMessage message,
                                             final boolean showCpModuleName,
                                             boolean includeMessageLevel,
                                             boolean htmlOk) {
        // Same early return as in formatErrorMessage, so progress messages read the same in both
        // forms.
        if (EMessageID.GenerationRelated.equals(message.getMessageID()) &&
                EMessageLevel.Progress.equals(message.getLevel())) {
            String text = message.getProblemDescription();
            text = enforceHtml(text, htmlOk);
            return text;
        }
        //1. no "subject" is shown
        final String what = null;
        //2. figure out which message format string to use
        final String messageFormat = MessageStrings.DISPLAY_MESSAGE_FORMAT2.toString();
        //3. format the "problem/suggestion" part
        String problem = message.getProblemDescription();
        String suggestion = message.getSuggestion();
        String problemAndSuggestion = problem;
        if (suggestion != null && suggestion.length() > 0) {
            problemAndSuggestion = MessageFormat.format(
                    MessageStrings.DISPLAY_MESSAGE_PROBLEM_AND_SUGGESTION_FORMAT.toString(),
                    problem, suggestion);
        }
        //4. plug everything (subject, problem & suggestion) into 1st format
        String text = MessageFormat.format(messageFormat, what, problemAndSuggestion);
        //5. maybe pre-append the message level
        if (includeMessageLevel) {
            String messageLevel = getMessageLevelText(message.getLevel());
            text = MessageFormat.format(
                    MessageStrings.MESSAGE_AND_LEVEL_FORMAT.toString(),
                    messageLevel, text);
        }
        //6. force to HTML or strip all HTML tags
        text = enforceHtml(text, htmlOk);
        return text;
    }

    /** If htmlOk is true, will change newlines into
     * "<br>" and add "<html>" to the front if
     * the text seems to contain HTML tags.
     * If htmlOk is false, will strip HTML tags.
     * @param text the text to enforce
     * @param htmlOk whether to strip or insert HTML formatting
     * @return the enforced text
     */
    private static String enforceHtml(String text, boolean htmlOk) {
        // Stripping works on the finished text, so tags from the problem, suggestion, subject and
        // format strings are all removed.
        if (!htmlOk) {
            text = stripHtml(text);
        } else {
            // Newlines become <br> first, so any multi-line text gains a '<' and always gets the
            // prefix below: "a\nb" becomes "<html>a<br>b".
            text = text.replaceAll("\n", "<br>");
            // A lone '<' counts too: "x < y" becomes "<html>x < y".
            if (text.indexOf('<') != -1
                    && !text.startsWith(HTML_PREFIX)) {
                text = HTML_PREFIX + text;
            }
        }

        return text;
    }

    /** Replaces <br> tags with newlines,
     * strips all HTML tags between
     * < and > characters and decodes a few entities.
     */
    private static String stripHtml(String text) {
        // <br> becomes a newline before tags are removed; otherwise the generic tag pattern would
        // delete the line breaks.
        text = text.replaceAll("<br>", "\n");
        // Removes everything from a '<' to the next '>'; a '<' with no later '>' is kept.
        text = text.replaceAll("<[^>]*>", "");
        // Entities are decoded only after tags are removed, so a decoded "&lt;" cannot start a tag
        // and be deleted.
        text = text.replaceAll("&gt;", ">");
        text = text.replaceAll("&lt;", "<");
        // &amp; is decoded after &gt; and &lt;, so "&amp;lt;" yields the literal text "&lt;" and
        // not "<".
        text = text.replaceAll("&amp;", "&");
        text = text.replaceAll("&nbsp;", " ");
        return text;
    }

    /** Ensures that whitespace in the html text won't
     * be replaced with newlines. Note that this could cause
     * lines to become quite long in some cases.
     * @return The modified string (or just the input string if
     *         whiteSpace:nowrap is already in place)
     */
    public static String removeHtmlWrapping(String html) {
        // Text that already holds the no-wrap tag is returned unchanged, so a second call does not
        // nest it.
        if (!html.contains(NO_WRAP_TAG)) {
            int index = 0;
            // An existing prefix is cut off so it does not appear again after the body tag.
            // "<html>a<br>b" becomes "<html><body style=\"white-space:nowrap\">a<br>b", and "abc"
            // gains the same two tags in front.
            if (html.startsWith(HTML_PREFIX)) {
                index = HTML_PREFIX.length();
            }

            html = HTML_PREFIX + NO_WRAP_TAG + html.substring(index);
        }

        return html;
    }

    /** Returns a string describing a message level.
     */
    private static String getMessageLevelText(EMessageLevel level) {
        // Switching on a null level throws NullPointerException, so the message must have a level.
        switch (level) {
            case Debug:
                return MessageStrings.MESSAGE_LEVEL_DEBUG.toString();
            case Error:
                return MessageStrings.MESSAGE_LEVEL_ERROR.toString();
            case Warning:
                return MessageStrings.MESSAGE_LEVEL_WARNING.toString();
            case ToDoError:
                return MessageStrings.MESSAGE_LEVEL_TO_DO_ERROR.toString();
            case Info:
                return MessageStrings.MESSAGE_LEVEL_INFO.toString();
            case Progress:
                return MessageStrings.MESSAGE_LEVEL_PROGRESS.toString();
            // Any other level gives an empty string, which then fills the level slot of
            // MESSAGE_AND_LEVEL_FORMAT.
            default:
                return "";
        }
    }

    public static String getModuleDescription(IModule m) {
        return m.getName();
    }

    public static String getConnectionDescription(IConnection con) {
        String what;
        // Both ends go through getConnectionPointDescription, so a null end shows the
        // NULL_CONNECTION_POINT text and does not throw.
        String start = getConnectionPointDescription(con.getStart());
        String end = getConnectionPointDescription(con.getEnd());
        String messageFormat
                = MessageStrings.CONNECTION_NAME_FORMAT.toString();
        what = MessageFormat.format(messageFormat, start, end);
        return what;
    }

    public static String getConnectionPointDescription(IConnectionPoint cp) {
        if (cp == null) {
            return MessageStrings.NULL_CONNECTION_POINT.toString();
        }
        String moduleName;
        // Points of type "missing" carry their module name as a stored value, not through
        // getModule.
        if ("missing".equals(cp.getType())) {
            String val = "";
            try {
                // Any exception from the lookup, like a null result, leaves an empty module name,
                // and the description is still built.
                val = cp.getValue("missingModuleName", String.class);
            } catch (Exception e) {
                //fall back to an empty module name
                val = "";
            }
            moduleName = val == null ? "" : val;
        } else {
            IModule fromModule = cp.getModule();
            // A point with no module gets an empty module name in the format.
            moduleName = fromModule == null ? ""
                                            : cp.getModule().getName();
        }
        String cpName = getElementDisplayName(cp);

        String messageFormat
                = MessageStrings.CONNECTION_POINT_FORMAT.toString();
        String what = MessageFormat.format(messageFormat, moduleName, cpName);

        return what;
    }

    /**
     * Unlike getConnectionPointDescription, this leaves out the module name; a null point gets the
     * same placeholder text.
     */
    public static String getConnectionPointName(IConnectionPoint cp) {
        if (cp == null) {
            return MessageStrings.NULL_CONNECTION_POINT.toString();
        }
        String cpName = getElementDisplayName(cp);
        return cpName;
    }


    public static String getElementDisplayName(IElement element) {
        // A non-empty display name from the IDisplayDetails extension is used first; a missing
        // extension, a null extension or an empty name falls back to the plain element name.
        if (element.hasExtension(IDisplayDetails.class)) {
            IDisplayDetails dd;
            dd = element.getExtension(IDisplayDetails.class);
            if (dd != null) {
                String n = dd.getDisplayName();
                if (n != null && n.length() > 0) {
                    return n;
                }
            }
        }

        return element.getName();
    }
}
