# Usage: sh -- print_dirs.sh <input file>
# The input file holds newline-separated roots; prints each root that is a directory, one a line.
while IFS= read -r root || [ -n "$root" ]; do
  if [ -d "$root" ]; then
    printf '%s\n' "$root"
  fi
done < "$1"
