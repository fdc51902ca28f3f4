// A DeployLET action in Groovy: SbDeployActionFactory.create("DeployLETAction.groovy word ...")
// runs it from SbHome/scripts with sb_recordset (the DeployLET's data), row (the new or changed
// row), datasource, sb_action, sb_handler, args and arg0..argN (arg0 is the script's name).
// Its value is the action's result; the message it sets is the action's message.
def text = "DeployLETAction.groovy: " + sb_recordset.getTotalRowCount() + " rows"
for (int i = 1; i < args.length; i++)
	text += " " + args[i]
sb_action.setMessage(text)
return text
