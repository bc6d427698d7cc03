# Usage: sh -- sync_file.sh <source file> <target dir/>
# Copies the file, following links, into the target directory under its own name.
exec cp -L -- "$1" "$2"
