# Writes a library's R.java: the symbols its own R.txt lists (2nd file), with the
# final values aapt gave them in the app's R.txt (1st file). pkg is set with -v.
FNR == NR { key = $2 " " $3; val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val); v[key] = val; next }
FNR == 1 { print "package " pkg ";\n\npublic final class R {\n  private R() {}" }
{
  key = $2 " " $3
  if (!(key in v)) next
  if ($2 != cur) { if (cur != "") print "  }"; print "  public static final class " $2 " {"; cur = $2 }
  print "    public static final " $1 " " $3 " = " v[key] ";"
}
END { if (cur != "") print "  }"; print "}" }
